/*
 * Shows a row of user avatars, one per Media entry. Each avatar comes from the media's user
 * through a cropped, sized image load that also takes gender and verified status. The media list
 * is held by reference and must not be null, because getItemCount reads its size, and every row
 * uses the same avatar layout.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;

public class LiveAvatarAdapter extends RecyclerView.Adapter {

    private ArrayList<Media> medias;
    private Context context;

    public LiveAvatarAdapter(Context context, ArrayList<Media> medias) {
        this.context = context;
        this.medias = medias;
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AvatarViewHolder viewHolder = (AvatarViewHolder) holder;
        viewHolder.bindAvatar(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View omAttach = LayoutInflater.from(context).inflate(R.layout.item_question_reply_avatar, parent, false);
        RecyclerView.ViewHolder holder = new AvatarViewHolder(omAttach);
        return holder;
    }

    private class AvatarViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatar = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
        }

        private void bindAvatar(int pos) {
            // Looks up the media at pos on each call rather than caching it, and expects each
            // media entry to carry a non-null user.
            AppHelper.loadContextImageCroppedSized(context, avatar, medias.get(pos).getUser().getAvatarThubmnail(),
                    medias.get(pos).getUser().getGender(), medias.get(pos).getUser().getVerifiedStatus());
        }
    }
}
