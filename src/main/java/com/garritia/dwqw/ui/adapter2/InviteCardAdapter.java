/*
 * Supplies the cards of a swipeable invite gallery, each card showing a background image, a code
 * image and an invite-code caption for one Invite. One shared CardGalleryHelper is given each new
 * card view at creation and lays out each card by position and total count at bind time. Every
 * inner size is derived from cardSize, which is given at construction.
 */
package com.garritia.dwqw.ui.adapter2;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.invite.Invite;
import com.garritia.dwqw.view.cardgallery.CardGalleryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请二维码滑动页
 */

public class InviteCardAdapter extends RecyclerView.Adapter {
    private List<Invite> invites = new ArrayList<>();
    /**
     * A single helper instance serves every card, so setupCard and applyCardLayout see all cards
     * of this adapter.
     */
    private CardGalleryHelper cardGallery = new CardGalleryHelper();
    /**
     * Base length, in pixels, from which the code frame and code image sizes are computed.
     */
    private int cardSize;

    public InviteCardAdapter(List<Invite> invites, int cardSize) {
        this.invites = invites;
        this.cardSize = cardSize;
    }

    /**
     * createHolder and bindHolder are typed entry points; onCreateViewHolder and onBindViewHolder
     * only delegate to them.
     */
    public InviteCardHolder createHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_card_item, parent, false);
        cardGallery.setupCard(parent, itemView);
        return new InviteCardHolder(itemView);
    }

    public void bindHolder(InviteCardHolder holder, int pos) {

        // The gallery layout is applied first, with the card's position and the total count.
        cardGallery.applyCardLayout(holder.itemView, pos, getItemCount());

        // The code frame is cardSize/4 - 35 wide and cardSize/4 + 15 tall, so it is 50 px taller
        // than wide. A cardSize of 800 gives 165 x 215, centered at the bottom with a 45 px bottom
        // margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardSize / 4 - 35, cardSize / 4 + 15);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 45);
        holder.codeLayout.setLayoutParams(params);

        holder.bgImage.setImageResource(invites.get(pos).getImgBg());

        // The code image is a square as wide as the frame, so 165 x 165 for a cardSize of 800.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(cardSize / 4 - 35, cardSize / 4 - 35);
        holder.codeImage.setLayoutParams(params2);
        // getImgId supplies the bitmap drawn as the code image.
        holder.codeImage.setImageBitmap(invites.get(pos).getImgId());

        // A non-empty code is shown after the 邀请码 label. An empty one clears the text, so a
        // recycled card does not keep an earlier code.
        if (!TextUtils.isEmpty(invites.get(pos).getImgCode())) {
            holder.codeText.setText("邀请码" + invites.get(pos).getImgCode());
        } else {
            holder.codeText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((InviteCardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class InviteCardHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView bgImage;
        public final ImageView codeImage;
        public final TextView codeText;
        /**
         * Private, unlike the other views, since only bindHolder resizes it.
         */
        private LinearLayout codeLayout;

        public InviteCardHolder(View view) {
            super(view);
            bgImage = (RoundedImageView) view.findViewById(R.id.invite_item_bg);
            codeImage = (ImageView) view.findViewById(R.id.invite_item_code);
            codeText = (TextView) view.findViewById(R.id.invite_item_code_text);
            codeLayout = (LinearLayout) view.findViewById(R.id.img_code_ll);
        }
    }
}
