/*
 * Shows incoming gifts in two slot layouts, each holding at most one animated item, and queues the
 * rest by sender and gift id. addAnimationQueue either starts an item in a free slot or offers the
 * gift to giftMap. A started item slides in its sender info, then its gift icon, then pops an
 * "X<count>" label, and GiftNumAnimListener replays that label for each queued gift of the same
 * sender and gift before fading the item out. When a fade ends the slot is emptied and
 * startAnimFromMap pulls one waiting gift for it. setGiftInfo must supply icon URLs first, because
 * gifts whose id has no URL are dropped.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Gift;
import com.galvito.pilaipiwang.model.live.GiftInfo;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.MagicTextView;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.base.ui.view.loadview.ObjectAnimatorUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class AnimationQueueLayout extends LinearLayout {

    private final static String TAG = "AnimationQueueLayout";

    private LinearLayout queueLayout;
    private LinearLayout firstQueueLayout;
    private LinearLayout secondQueueLayout;

    /**
     * Gift id to icon URL, rebuilt by setGiftInfo; a gift whose id is absent here is never shown.
     */
    private HashMap<String, String> urlMap = new HashMap<>();
    /**
     * Sender id to gift id to the gifts waiting for that combo; the combo on screen drains its own
     * queue, while the others wait for a free slot.
     */
    private HashMap<String, HashMap<String, LinkedBlockingQueue<Gift>>> giftMap = new HashMap<>();

    private LayoutInflater mInflater;
    private GiftInfo giftInfo;
private Context context;

    public AnimationQueueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimationQueueLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.layout_animation_queue, this);
        queueLayout = (LinearLayout) findViewById(R.id.animation_layout);
        firstQueueLayout = (LinearLayout) queueLayout.findViewById(R.id.layout_queue_first);
        secondQueueLayout = (LinearLayout) queueLayout.findViewById(R.id.layout_queue_second);
    }

    public void setGiftInfo(GiftInfo giftInfo){
        this.giftInfo = giftInfo;
        if(giftInfo!=null){
            ArrayList<Gift> gifts = giftInfo.getGifts();
            // The map is cleared before the empty check, so a catalog without gifts leaves it
            // empty and addAnimationQueue then drops every gift; a null GiftInfo leaves the old
            // map in place.
            urlMap.clear();
            if(gifts==null|| gifts.size()==0)return;
            for(int i=0;i<gifts.size();i++){
                Gift gift = gifts.get(i);
                // A repeated id keeps the later icon.
                urlMap.put(gift.getId(),gift.getGiftIcon());
            }
        }
    }

    public void addAnimationQueue(Gift gift) {

        // Until setGiftInfo has supplied icons, gifts are discarded, not queued.
        if(urlMap.size()==0)return;
        String url = urlMap.get(gift.getId());
        if(TextUtils.isEmpty(url))return;
        // The catalog icon overwrites whatever the gift carried, and giftLeftToRight loads it from
        // here.
        gift.setGiftIcon(url);

        // This local shadows the queueLayout field; null means no slot is free, or the same sender
        // and gift are already on screen.
        LinearLayout queueLayout = getEmptyViewQueue(gift);
        if(queueLayout==null){
            Log.i(TAG,"add queue");
            addQueue(gift);
        }else{
            Log.i(TAG,"start anim");
            queueLayout.setTag(gift);
            // Offering and then removing this gift leaves the queue as it was. It also makes sure
            // the user and gift entries exist for GiftNumAnimListener to find.
            addQueue(gift);
            removeGift(gift);
            View view = mInflater.inflate(R.layout.animation_item_layout, null);
            // The item's tag is what the later listeners read for sender, gift id and count.
            view.setTag(gift);
            addAnimationView(queueLayout,view);
        }
        PPLog.d(TAG, "currentNum:" + gift.getCurrentNum());
    }

    private void removeGift(Gift gift) {
        HashMap<String, LinkedBlockingQueue<Gift>> userGift = giftMap.get(gift.getUserId());
        LinkedBlockingQueue<Gift> queue = userGift.get(gift.getId());
        // Assumes both map levels exist, which addQueue guarantees when it runs first; only one
        // gift equal to the argument is removed.
        queue.remove(gift);
    }

    /**
     * Prefers the first slot. Example: the first slot is empty and the second shows sender A's
     * gift 5; another A/5 gets null, so it is queued and counted up in the second slot instead of
     * appearing twice.
     */
    private LinearLayout getEmptyViewQueue(Gift gift){

        if(firstQueueLayout.getChildCount()==0){
            if(hasSameQueue(secondQueueLayout,gift))return null;
            return firstQueueLayout;
        }

        if(secondQueueLayout.getChildCount()==0){
            if(hasSameQueue(firstQueueLayout,gift))return null;
            return secondQueueLayout;
        }

        return null;
    }

    /**
     * Drops this user and gift's entry once its combo has played. Gifts sent again during the fade
     * stay queued for startAnimFromMap. The user entry stays, even when empty.
     */
    private void clear(View view) {
        Gift gift = (Gift) view.getTag();
        HashMap<String, LinkedBlockingQueue<Gift>> map = giftMap.get(gift.getUserId());
        if(map!=null){
            LinkedBlockingQueue<Gift> queue = map.get(gift.getId());
            if(queue==null || queue.isEmpty()){
                map.remove(gift.getId());
            }
        }
    }

    private void addQueue(Gift gift) {
        HashMap<String, LinkedBlockingQueue<Gift>> queueMap = giftMap.get(gift.getUserId());
        if(queueMap == null){
            queueMap = new HashMap<>();
            giftMap.put(gift.getUserId(),queueMap);
        }

        LinkedBlockingQueue<Gift> queue = queueMap.get(gift.getId());
        if(queue==null){
            queue = new LinkedBlockingQueue<>();
            queueMap.put(gift.getId(),queue);
        }

        Log.i(TAG," gift num:"+gift.getCurrentNum());
        queue.offer(gift);
    }

    private void addAnimationView(LinearLayout queueLayout, View view) {
        // Callers pass only an empty slot, so each slot holds at most one item; hasSameQueue
        // relies on that by checking only child 0.
        queueLayout.addView(view);
        Gift gift = (Gift) view.getTag();
        TextView giftNameText = (TextView) view.findViewById(R.id.anim_gifter_txt);
        TextView liveTitleText = (TextView) view.findViewById(R.id.anim_gifter_live_txt);
        CircleImageView imgAvatar = (CircleImageView) view.findViewById(R.id.anim_avatar_img);

        giftNameText.setText(gift.getName());
        liveTitleText.setText(gift.getLiveTitle());
        ImageUtils.loadImageWithPicasso(getContext().getApplicationContext(),imgAvatar,gift.getAvatar());

        //动画处理
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, "translationX", -500, 0);
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Slides the item in from 500 px to the left of its place.
        transAnim.setDuration(550);
        // The gift icon step begins only when this slide ends; Android calls onAnimationEnd after
        // a cancel too, so the chain still goes on.
        transAnim.addListener(new UserInfoAnimListener(view));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play( transAnim);
        animatorSet.start();
        animatorSet.addListener(new EndAnimListener(gift));

    }

    private  void  giftLeftToRight(View view){
        Gift gift = (Gift) view.getTag();

        // A fresh icon layout is inflated for each item and placed in that item's own container,
        // so it goes away with the item when the slot is emptied.
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_gift_img,null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.img_gift);
        ImageUtils.loadImageWithPicassoNotPlaceHolder(context.getApplicationContext(),imageView,gift.getGiftIcon());

        LinearLayout containerLayout = (LinearLayout) view.findViewById(R.id.img_gift_layout);
        containerLayout.addView(layout);

        // The icon slides 400 px in over 280 ms, and then GiftAnimListener starts the count.
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(layout, "translationX", -400, 0);
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        transAnim.setDuration(280);
        transAnim.addListener(new GiftAnimListener(view));
        transAnim.start();
    }

    private void startNumAnim(View animGiftView) {
        Gift gift = (Gift) animGiftView.getTag();
        MagicTextView numText = (MagicTextView) animGiftView.findViewById(R.id.img_gift_num);
        // Shows the first gift's count; for example, currentNum 3 gives "X3".
        numText.setText(String.format("X%d", gift.getCurrentNum()));
        ObjectAnimator numAnim = ObjectAnimatorUtil.scaleGiftNum(numText, 0);
        numAnim.addListener(new GiftNumAnimListener(animGiftView));
        numAnim.start();
    }

    private boolean hasSameQueue(LinearLayout layout, Gift gift) {
        if(layout.getChildCount()==0)return false;
        Object tag = layout.getChildAt(0).getTag();
        if(tag!=null && (tag instanceof Gift)){
            Gift temp = (Gift) tag;
            // Same sender and same gift id count as one combo.
            if(temp.getUserId().equals(gift.getUserId()) && temp.getId().equals(gift.getId()))return true;
        }

        return false;
    }

    private class UserInfoAnimListener implements Animator.AnimatorListener {

        private View view;
        private Gift gift;

        public UserInfoAnimListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            Log.i("data","UserInfoAnimListener end");
            giftLeftToRight(view);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    private class GiftAnimListener implements Animator.AnimatorListener {
        private View animGiftView;

        public GiftAnimListener(View animGiftView) {
            this.animGiftView = animGiftView;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            startNumAnim(animGiftView);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    private class GiftNumAnimListener implements Animator.AnimatorListener {

        private View view;

        public GiftNumAnimListener(View animGiftView) {
            this.view = animGiftView;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Gift gift = (Gift) view.getTag();
            // The tag stays the first gift; only its sender and gift id are read, and every polled
            // gift shares them.
            HashMap<String, LinkedBlockingQueue<Gift>> map = giftMap.get(gift.getUserId());
            // With no entries for this sender there is no queue to read and no fade starts, so the
            // item stays in its slot.
            if(map==null || map.size()==0){
                //列表可能已被清空,防止递归

            }else{

                LinkedBlockingQueue<Gift> queue = map.get(gift.getId());
                if(queue==null || queue.isEmpty()){
                    //队列为空结束动画
                    Log.i(TAG,"GiftNumAnimListener queue is empty");
                    //开始礼物清除动画
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0.25f);
                    alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Waits 500 ms and then fades for 300 ms; gifts of this combo that arrive from
                    // now on are not shown in this item but wait for startAnimFromMap.
                    alphaAnim.setStartDelay(500);
                    alphaAnim.setDuration(300);
                    alphaAnim.addListener(new AlphaAninListener(view));
                    alphaAnim.start();
                }else{
                    // Example: counts 1, 2 and 3 sent in quick succession show X1 first, then X2
                    // and X3 as each pop ends, then the fade.
                    Gift temp = queue.poll();
                    MagicTextView numText = (MagicTextView) view.findViewById(R.id.img_gift_num);
                    numText.setText(String.format("X%d", temp.getCurrentNum()));
                    ObjectAnimator numAnim = ObjectAnimatorUtil.scaleGiftNum(numText, 0);
                    // Reusing this listener repeats the check after every pop until the queue is
                    // empty.
                    numAnim.addListener(this);
                    numAnim.start();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private class AlphaAninListener implements Animator.AnimatorListener {

        private View view;

        public AlphaAninListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            //删除已播完的数据
            clear(view);
            // Emptying the slot lets getEmptyViewQueue reuse it, and startAnimFromMap then plays
            // a gift of this combo that came during the fade.
            LinearLayout parentView = (LinearLayout) view.getParent();
            parentView.removeAllViews();
            startAnimFromMap();
        }


        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Users and their gift ids are examined in HashMap iteration order, and the head of the first
     * non-empty queue that a slot is free for is returned. Empty entries are passed over. The gift
     * stays at the head of its queue.
     */
    private Gift getFirstGift() {

        for (Map.Entry<String, HashMap<String, LinkedBlockingQueue<Gift>>> stringHashMapEntry : giftMap.entrySet()) {
            HashMap<String, LinkedBlockingQueue<Gift>> giftQueue = stringHashMapEntry.getValue();
            Iterator<Map.Entry<String, LinkedBlockingQueue<Gift>>> iterator = giftQueue.entrySet().iterator();
            while(iterator.hasNext()){
                LinkedBlockingQueue<Gift> queue = iterator.next().getValue();
                // A combo already on screen gets null from getEmptyViewQueue and is skipped, since
                // its own item drains that queue.
                if(queue!=null && queue.size()!=0 && getEmptyViewQueue(queue.peek())!=null){
                    return queue.peek();
                }
            }
        }
        return null;
    }

    /**
     * The first gift leaves its queue and goes through addAnimationQueue only when a slot is free
     * for it. Otherwise the other slot shows its combo and plays it in turn.
     */
    private void startAnimFromMap() {
        Gift gift = getFirstGift();
        if (gift != null && getEmptyViewQueue(gift) != null) {
            // Taken out first because addAnimationQueue's offer-and-remove pair removes only one
            // occurrence, so otherwise the gift would stay queued and be counted again. If
            // setGiftInfo has since emptied the icon map, addAnimationQueue returns early and this
            // gift is dropped.
            removeGift(gift);
            addAnimationQueue(gift);
        }
    }

    private class EndAnimListener implements Animator.AnimatorListener {

        private Gift gift;

        public EndAnimListener(Gift gift) {
            this.gift = gift;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
