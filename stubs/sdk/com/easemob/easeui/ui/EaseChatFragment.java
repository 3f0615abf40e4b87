// Stand-in for Easemob EaseUI (com.easemob.easeui, not served by Maven Central): the chat screen
// with one peer, over the stand-in chat service. Its arguments name the peer ("userId") and the
// peer's nick ("userNick"); it lists the conversation, sends what the user types, and shows
// messages from the peer as they arrive. Views are built in code.
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;

/**
 * Builds its views in code as a plain list of "sender: text" lines with a text box and a send
 * button, unlike EaseUI's chat fragment, which inflates its own layout and draws each message as a
 * bubble.
 */
public class EaseChatFragment extends Fragment {

    protected String toChatUsername;
    protected String toChatNick;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private EditText inputView;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(EMMessage message) {
            if (toChatUsername.equals(message.getFrom())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toChatUsername = getArguments().getString("userId");
        toChatNick = getArguments().getString("userNick");
        Context context = getActivity();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(toChatNick != null ? toChatNick : toChatUsername);
        root.addView(titleView);

        listView = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputView = new EditText(context);
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);

        refreshList();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().addMessageListener(messageListener);
        refreshList();
    }

    @Override
    public void onPause() {
        EMChatManager.getInstance().removeMessageListener(messageListener);
        super.onPause();
    }

    /** Shows the conversation as it now stands, scrolled to the newest message. */
    public void refreshList() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        for (EMMessage message : conversation.getAllMessages()) {
            boolean fromPeer = toChatUsername.equals(message.getFrom());
            String sender = fromPeer && toChatNick != null ? toChatNick : message.getFrom();
            adapter.add(sender + ": " + message.getText());
        }
        listView.setSelection(adapter.getCount() - 1);
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    private void sendText() {
        String text = inputView.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
        inputView.setText("");
        refreshList();
    }
}
