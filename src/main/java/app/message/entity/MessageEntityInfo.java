/*
 * Describes the Message entity to ObjectBox so that the store can read and write Message objects:
 * its class, cursor factory, id getter and three stored properties with their ids.
 */
package app.message.entity;

import com.ralnenia.driver.model.Message;
import com.ralnenia.driver.model.MessageCursor;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MessageEntityInfo implements EntityInfo<Message> {
  public static final Class<Message> __ENTITY_CLASS = Message.class;

  public static final CursorFactory<Message> __CURSOR_FACTORY = new MessageCursor.Factory();

  public static final MessageEntityFactory __ENTITY_FACTORY = new MessageEntityFactory();

  /**
   * This field is declared before the static block, so it already exists when each Property below
   * receives it as its owning entity.
   */
  public static final MessageEntityInfo __INSTANCE = new MessageEntityInfo();

  public static final Property<Message> id;

  public static final Property<Message> content;

  public static final Property<Message> sentBy;

  public static final Property<Message>[] __ALL_PROPERTIES;

  static {
    // The arguments are the index within the entity, the property id, the Java type and the name;
    // true marks id as the id property, backed by the column named id.
    id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    content = new Property<>(__INSTANCE, 1, 2, String.class, "content");
    sentBy = new Property<>(__INSTANCE, 2, 3, int.class, "sentBy");
    // The array order follows the indices 0 to 2 given above.
    __ALL_PROPERTIES = new Property[]{id, content, sentBy};
  }

  @Override
  public IdGetter<Message> getIdGetter() {
    return __ENTITY_FACTORY;
  }

  @Override
  public Property<Message>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Class<Message> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public CursorFactory<Message> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getEntityName() {
    return "Message";
  }

  public String getDbName() {
    return "Message";
  }

  public int getEntityId() {
    return 1;
  }

  public Property<Message> getIdProperty() {
    return id;
  }

  public static final class MessageEntityFactory implements IdGetter<Message> {
    public long getId(Message object) {
      // Reads the id straight from the object, so a null Message throws NullPointerException.
      return object.getId();
    }
  }
}
