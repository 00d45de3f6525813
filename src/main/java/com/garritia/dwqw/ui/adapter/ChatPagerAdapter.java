/*
 * Supplies a two-page pager: page 0 is a notification fragment and page 1 is the conversation
 * list. Both fragments are built once in the constructor, and getItem returns those same
 * instances. Tapping a conversation opens the chat screen for its id, and a long press asks
 * ChatHelper to post a refresh event.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.garritia.dwqw.ui.acty.ChatActy;
import com.garritia.dwqw.ui.fragment.NotificationFragment;
import com.garritia.dwqw.utils.chat.ChatHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();


    public ChatPagerAdapter(final FragmentManager fm, final Context context) {
        super(fm);

        fragments.add(new NotificationFragment());

        EaseConversationListFragment fragment = new EaseConversationListFragment();
        fragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                // The context comes from the constructor and is held by this listener; with a null
                // context the tap does nothing.
                if(context != null) {
                    // The conversation id is passed to the chat screen under the "userId" extra.
                    context.startActivity(new Intent(context, ChatActy.class).putExtra("userId", conversation.conversationId()));
                }

            }
        });
        fragment.setConversationListItemLongClickListener(new EaseConversationListFragment.EaseConversationListItemLongClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                // A long press starts no screen; it only triggers the refresh event.
                ChatHelper.getInstance().postRefreshEvent();
            }
        });

        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
