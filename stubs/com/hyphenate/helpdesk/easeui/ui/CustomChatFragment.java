/*
 * Stand-in for the chat UI kit's chat fragment (com.hyphenate.helpdesk.easeui.ui, not served by any
 * registry). Its views are built in code: the list of the messages exchanged with the peer (text
 * and cards), a text field and a send button. The peer, the nick setting and the visitor come from
 * the arguments that IntentBuilder puts in the launch intent. Subclasses send the app's cards.
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.Content;
import com.hyphenate.helpdesk.model.VisitorInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CustomChatFragment extends Fragment {
    protected String toChatUsername;
    protected boolean showUserNick;
    private VisitorInfo visitorInfo;
    private ListView listView;
    private EditText inputView;
    private final MessageAdapter adapter = new MessageAdapter();

    private final ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {
        @Override
        public void onMessage(List<Message> messages) {
            refresh();
        }

        @Override
        public void onCmdMessage(List<Message> messages) {
        }

        @Override
        public void onMessageStatusUpdate() {
            refresh();
        }

        @Override
        public void onMessageSent() {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            toChatUsername = args.getString(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
            showUserNick = args.getBoolean(IntentBuilder.EXTRA_SHOW_NICK);
            visitorInfo = (VisitorInfo) args.getSerializable(IntentBuilder.EXTRA_VISITOR_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMessageBubbleClick(adapter.getItem(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputView = new EditText(context);
        inputRow.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString());
            }
        });
        inputRow.addView(sendButton);
        root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        ChatManager manager = ChatClient.getInstance().chatManager();
        if (manager != null) {
            manager.addMessageListener(messageListener);
        }
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatManager manager = ChatClient.getInstance().chatManager();
        if (manager != null) {
            manager.removeMessageListener(messageListener);
        }
    }

    /** Sends the typed text; an empty field sends nothing. */
    protected void sendTextMessage(String text) {
        ChatManager manager = ChatClient.getInstance().chatManager();
        if (TextUtils.isEmpty(text.trim()) || manager == null) {
            return;
        }
        Message message = Message.createTxtSendMessage(text, toChatUsername);
        attachMessageAttrs(message);
        manager.sendMessage(message);
        inputView.setText("");
    }

    /** Overridden by the app to send an order card. */
    public void sendOrderMessage(Parcelable typeParcel) {
    }

    /** Overridden by the app to send the card of the product the visitor looked at. */
    public void sendTrackMessage(Parcelable typeParcel) {
    }

    /** A tap on a message; returns true when it was handled. */
    public boolean onMessageBubbleClick(Message message) {
        return false;
    }

    /** Adds the visitor from the launch intent to the message, under weichat.visitor. */
    protected void attachMessageAttrs(Message message) {
        if (visitorInfo == null) {
            return;
        }
        try {
            JSONObject weichat = message.getJSONObjectAttribute("weichat");
            if (weichat == null) {
                weichat = new JSONObject();
            }
            weichat.put("visitor", new JSONObject(visitorInfo.getFields()));
            message.setAttribute("weichat", weichat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refresh() {
        final ChatManager manager = ChatClient.getInstance().chatManager();
        if (listView == null || manager == null) {
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setMessages(manager.getMessages(toChatUsername));
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    private static String bubbleText(Message message) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(message.getText())) {
            text.append(message.getText());
        }
        for (Content content : message.getContents()) {
            for (String value : content.getFields().values()) {
                if (!TextUtils.isEmpty(value)) {
                    text.append(text.length() > 0 ? "\n" : "").append(value);
                }
            }
        }
        return text.toString();
    }

    private class MessageAdapter extends BaseAdapter {
        private List<Message> messages = new ArrayList<>();

        void setMessages(List<Message> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Message message = getItem(position);
            boolean sent = message.direct() == Message.Direct.SEND;
            int unit = (int) (8 * context.getResources().getDisplayMetrics().density);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(sent ? Gravity.END : Gravity.START);
            row.setPadding(unit, unit, unit, unit);

            ImageView avatar = new ImageView(context);
            UIProvider.getInstance().setNickAndAvatar(context, message, avatar);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(5 * unit, 5 * unit);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(sent ? Gravity.END : Gravity.START);
            column.setPadding(unit, 0, unit, 0);
            if (showUserNick && message.getFrom() != null) {
                TextView nick = new TextView(context);
                nick.setText(message.getFrom());
                nick.setTextColor(Color.DKGRAY);
                column.addView(nick);
            }
            TextView bubble = new TextView(context);
            bubble.setText(bubbleText(message));
            bubble.setTextColor(Color.BLACK);
            bubble.setBackgroundColor(sent ? Color.rgb(0xC8, 0xE6, 0xC9) : Color.rgb(0xEE, 0xEE, 0xEE));
            bubble.setPadding(unit, unit, unit, unit);
            column.addView(bubble);

            if (sent) {
                row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(avatar, avatarParams);
            } else {
                row.addView(avatar, avatarParams);
                row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
