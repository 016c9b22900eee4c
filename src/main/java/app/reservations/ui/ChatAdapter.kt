/*
 * Shows the chat messages stored in ObjectBox as a list, styling each row as sent or received.
 * reloadMessages runs at construction and can be called again later. It copies every stored
 * Message into a new list and notifies the view. getCount, getItem and getView all read that list.
 * Rows are reused through a ViewHolder kept in each view's tag.
 */
package app.reservations.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import com.ralnenia.driver.R
import com.ralnenia.driver.model.Message
import app.location.getBoxStore
import io.objectbox.Box

class ChatAdapter(context: Context, resource: Int)  : ArrayAdapter<Message>(context, resource){
    var messages: List<Message>? = null
    init { reloadMessages() }

    fun reloadMessages(){
        val messageBox: Box<Message> = context.getBoxStore().boxFor(Message::class.java)
        val arrayList: ArrayList<Message> = ArrayList()
        arrayList.addAll(messageBox.all)
        this.messages = arrayList
        notifyDataSetChanged()
    }

    /**
     * Returns zero while messages is null, so no rows are drawn.
     */
    override fun getCount(): Int = messages?.size?:0
    override fun getItem(index: Int): Message = messages!![index]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder

        // A row is inflated only when no recycled view is passed in. A recycled row already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item, null)
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else holder = convertView.tag as ViewHolder

        val message = messages!![position]

        holder.messageText.setText(message.content)

        // New params are built for every row, because a recycled row may still hold the other
        // side's alignment rule and margins.
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        // Driver messages sit on the right with a 100-pixel left margin. All other messages sit on
        // the left with a 100-pixel right margin.
        if (message.sentBy == Message.SENT_BY_DRIVER) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            lp.setMargins(100, 0, 0, 0)
            (holder.messageText.parent as LinearLayout).background = getDrawable(context, R.drawable.chat_item_sent)
            holder.messageText.setTextColor(getColor(context, R.color.message_sent_text))
        }else{
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            lp.setMargins(0, 0, 100, 0)
            (holder.messageText.parent as LinearLayout).background = getDrawable(context, R.drawable.chat_item_received)
            holder.messageText.setTextColor(getColor(context, R.color.message_received_text))
        }
        (holder.messageText.parent as LinearLayout).layoutParams = lp
        holder.messageText.setPadding(10, 10, 10, 10)
        return convertView
    }

    inner class ViewHolder(convertView: View){
        val messageText: TextView

        init {
            messageText = convertView.findViewById<TextView>(R.id.message)
        }
    }
}
