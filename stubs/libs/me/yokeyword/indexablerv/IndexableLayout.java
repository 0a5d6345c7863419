// Stand-in for IndexableRecyclerView 1.3.0 (me.yokeyword:indexablerecyclerview, JCenter only, with TinyPinyin):
// not served here. Only the members the app calls: a RecyclerView of index titles and entities grouped by the
// first letter of their pinyin, with a letter bar on the right and an optional letter overlay in the centre.
// Pinyin comes from the platform's ICU transliterator (Android 10+); no pinyin dictionary is shipped, so on
// older systems Chinese names fall under "#".
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.Transliterator;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class IndexableLayout extends FrameLayout {
    private static Transliterator sToLatin;

    private final RecyclerView mRecycler;
    private final IndexBar mIndexBar;
    private final TextView mCenterOverlay;
    private boolean mShowCenterOverlay;
    private final List<String> mLetters = new ArrayList<>();
    private final List<Integer> mLetterPositions = new ArrayList<>();

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexBar = new IndexBar(context);
        addView(mIndexBar, new LayoutParams(dp(24), LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mCenterOverlay = new TextView(context);
        mCenterOverlay.setGravity(Gravity.CENTER);
        mCenterOverlay.setTextColor(0xFFFFFFFF);
        mCenterOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xAA000000);
        bg.setCornerRadius(dp(8));
        mCenterOverlay.setBackground(bg);
        mCenterOverlay.setVisibility(GONE);
        addView(mCenterOverlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    /** While the letter bar is touched, the letter is shown large in the centre. */
    public void setOverlayStyle_Center() {
        mShowCenterOverlay = true;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        adapter.mLayout = this;
        if (adapter.mDatas != null) showDatas(adapter);
        else mRecycler.setAdapter(new Rows<>(adapter, new ArrayList<EntityWrapper<T>>()));
    }

    <T extends IndexableEntity> void showDatas(IndexableAdapter<T> adapter) {
        // The grouping and sorting here run at once on the calling thread, where the library does
        // this work on a background thread and hands the rows back on the main thread.
        TreeMap<String, List<EntityWrapper<T>>> groups = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (a.equals(b)) return 0;
                if (a.equals("#")) return 1;
                if (b.equals("#")) return -1;
                return a.compareTo(b);
            }
        });
        for (int i = 0; i < adapter.mDatas.size(); i++) {
            T entity = adapter.mDatas.get(i);
            String pinyin = pinyin(entity.getFieldIndexBy());
            entity.setFieldPinyinIndexBy(pinyin);
            char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
            String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            List<EntityWrapper<T>> group = groups.get(letter);
            if (group == null) groups.put(letter, group = new ArrayList<>());
            group.add(new EntityWrapper<T>(null, entity, i, pinyin));
        }
        List<EntityWrapper<T>> rows = new ArrayList<>();
        mLetters.clear();
        mLetterPositions.clear();
        for (String letter : groups.keySet()) {
            List<EntityWrapper<T>> group = groups.get(letter);
            Collections.sort(group, new Comparator<EntityWrapper<T>>() {
                @Override
                public int compare(EntityWrapper<T> a, EntityWrapper<T> b) {
                    return a.pinyin.compareTo(b.pinyin);
                }
            });
            mLetters.add(letter);
            mLetterPositions.add(rows.size());
            rows.add(new EntityWrapper<T>(letter, null, -1, null));
            rows.addAll(group);
        }
        // This stub has no sticky title. Index titles scroll away as ordinary rows, unlike the
        // library, which can pin the current letter's title at the top of the list while it
        // scrolls.
        mRecycler.setAdapter(new Rows<>(adapter, rows));
        mIndexBar.requestLayout();
        mIndexBar.invalidate();
        if (adapter.mCallback != null) adapter.mCallback.onFinished(rows);
    }

    private static String pinyin(String text) {
        if (text == null) return "";
        if (Build.VERSION.SDK_INT >= 29) {
            if (sToLatin == null) sToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            text = sToLatin.transliterate(text);
        }
        return text.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private void scrollToLetter(int index) {
        int position = mLetterPositions.get(index);
        if (mRecycler.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            mRecycler.scrollToPosition(position);
        }
        if (mShowCenterOverlay) {
            mCenterOverlay.setText(mLetters.get(index));
            mCenterOverlay.setVisibility(VISIBLE);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static class Rows<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TITLE = 1, CONTENT = 2;
        private final IndexableAdapter<T> mAdapter;
        private final List<EntityWrapper<T>> mRows;

        Rows(IndexableAdapter<T> adapter, List<EntityWrapper<T>> rows) {
            mAdapter = adapter;
            mRows = rows;
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).indexTitle != null ? TITLE : CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TITLE) return mAdapter.onCreateTitleViewHolder(parent);
            final RecyclerView.ViewHolder holder = mAdapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mAdapter.mContentClickListener != null && position != RecyclerView.NO_POSITION) {
                        EntityWrapper<T> row = mRows.get(position);
                        mAdapter.mContentClickListener.onItemClick(v, row.originalPosition, position, row.data);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EntityWrapper<T> row = mRows.get(position);
            if (row.indexTitle != null) mAdapter.onBindTitleViewHolder(holder, row.indexTitle);
            else mAdapter.onBindContentViewHolder(holder, row.data);
        }
    }

    /** The letters of the groups, top to bottom; touching one scrolls to its title. */
    private class IndexBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mRowHeight = dp(16);

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(0xFF666666);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(mRowHeight * mLetters.size(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mLetters.isEmpty()) return;
            float row = getHeight() / (float) mLetters.size();
            for (int i = 0; i < mLetters.size(); i++) {
                canvas.drawText(mLetters.get(i), getWidth() / 2f, row * i + row / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mLetters.isEmpty()) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int index = (int) (event.getY() / (getHeight() / (float) mLetters.size()));
                    scrollToLetter(Math.max(0, Math.min(mLetters.size() - 1, index)));
                    return true;
                default:
                    mCenterOverlay.setVisibility(GONE);
                    return true;
            }
        }
    }
}
