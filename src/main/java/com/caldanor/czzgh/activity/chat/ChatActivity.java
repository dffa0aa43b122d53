/*
 * Shows one conversation from the chat SDK and sends typed text into it. initData reads the peer
 * id and chat type, then refresh reloads the whole message list from the SDK conversation and
 * scrolls to the end; sending calls refresh again so the new message appears. Each row shows the
 * sender's display name, or the raw account when no name is found, with the send time and body
 * text.
 */
package com.caldanor.czzgh.activity.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天：单聊时 userId 为对方帐号，群聊（chatType 为 2）时为群号；显示会话，发送输入的文字
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Any other chatType, including the default 1, is sent as a one-to-one message.
	 */
	public static final int CHATTYPE_GROUP = 2;

	private ListView listView;
	private EditText et_sendmessage;
	private String toChatUsername;
	private int chatType;
	/**
	 * Replaced on each refresh; the adapter reads this field, so it always shows the latest list.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_chat;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText(getIntent().getStringExtra("userName"));
		findViewById(R.id.right_title).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(et_sendmessage.getText().toString());
			}
		});
	}

	@Override
	public void initData() {
		toChatUsername = getIntent().getStringExtra("userId");
		chatType = getIntent().getIntExtra("chatType", 1);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refresh();
	}

	private void sendText(String content) {
		// Whitespace-only input is dropped and the box keeps its text.
		if (content.trim().length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The recipient is a user account in single chat or a group id in group chat.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message);
		// Cleared only after the send call has returned.
		et_sendmessage.setText("");
		refresh();
	}

	private void refresh() {
		// Rebinds the field to the conversation's list, then notifies the adapter.
		messages = EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages();
		adapter.notifyDataSetChanged();
		// Scrolls to the last index, the newest message.
		listView.setSelection(messages.size() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		/**
		 * HH:mm is 24-hour time of day only, e.g. 9:05 PM prints as 21:05.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("HH:mm");

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled; both text fields are set below on every call, so no old text
				// remains.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.row_chat_message, parent, false);
			}
			EMMessage message = messages.get(position);
			// An empty lookup result falls back to the sender account itself.
			String name = DingDingApplication.searchNameByAccount(message.getFrom());
			((TextView) convertView.findViewById(R.id.name)).setText((TextUtils.isEmpty(name) ? message.getFrom() : name)
					+ "  " + format.format(new Date(message.getMsgTime())));
			((TextView) convertView.findViewById(R.id.content)).setText(message.getBody().getMessage());
			return convertView;
		}
	}
}
