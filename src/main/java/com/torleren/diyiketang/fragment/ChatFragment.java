package com.torleren.diyiketang.fragment;

import com.easemob.easeui.ui.EaseChatFragment;

/**
 * ChatActivity's conversation. Its arguments are ChatActivity's extras (userId, userNick, myLogo,
 * fromLogo); EaseChatFragment shows the conversation with userId, sends what is typed, and
 * refreshList() shows it anew after the peer's profile was saved.
 */
public class ChatFragment extends EaseChatFragment {
}
