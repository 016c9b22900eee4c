package app.message.entity;

import com.ralnenia.driver.model.Message;
import com.ralnenia.driver.model.MessageCursor;

/**
 * Static description of the Message entity. The order of __ALL_PROPERTIES matches the first index
 * argument of each property: 0, 1, 2.
 */
public final class MessageEntityInfo implements o.c.d<Message> {
  public static final Class<Message> __ENTITY_CLASS = Message.class;

  public static final o.c.h.a<Message> __CURSOR_FACTORY = new MessageCursor.Factory();

  public static final MessageEntityFactory __ENTITY_FACTORY = new MessageEntityFactory();

  /**
   * Must stay above the static block. Static initializers run in textual order, and each property
   * receives __INSTANCE, which would otherwise still be null.
   */
  public static final MessageEntityInfo __INSTANCE = new MessageEntityInfo();

  public static final o.c.g<Message> id;

  public static final o.c.g<Message> content;

  public static final o.c.g<Message> sentBy;

  public static final o.c.g<Message>[] __ALL_PROPERTIES;

  static {
    Class longType = long.class;
    id = new o.c.g<>(__INSTANCE, 0, 1, longType, "id", true, "id");
    content = new o.c.g<>(__INSTANCE, 1, 2, String.class, "content");
    Class intType = int.class;
    // The first two numeric arguments rise together across properties (0/1, 1/2, 2/3), and a new
    // property has to continue both sequences.
    sentBy = new o.c.g<>(__INSTANCE, 2, 3, intType, "sentBy");
    __ALL_PROPERTIES = new o.c.g[]{id, content, sentBy};
  }

  @Override
  public o.c.h.b<Message> g() {
    return __ENTITY_FACTORY;
  }

  @Override
  public o.c.g<Message>[] j() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Class<Message> k() {
    return __ENTITY_CLASS;
  }

  @Override
  public o.c.h.a<Message> m() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String l() {
    return "Message";
  }

  public static final class MessageEntityFactory implements o.c.h.b<Message> {
  }
}
