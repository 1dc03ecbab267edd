/*
 * Holds one TXBeautyManager for the process and maps small filter indexes to bundled drawable
 * images, which it decodes and hands to the SDK as filter bitmaps. setBeautyManager must be called
 * before any other method, since it both stores the manager and builds the index table. The level
 * setters forward their values directly, and setFilter reads that table.
 */
package com.dorvolin.live.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.TypedValue;

import com.dorvolin.live.R;
import com.tencent.liteav.beauty.TXBeautyManager;

public class BeautyFilterController {
    /**
     * Beauty style values passed unchanged to setBeautyStyle.
     */
    public static final int BEAUTY_STYLE_SMOOTH = 0;//光滑
    public static final int BEAUTY_STYLE_NATURE = 1;//自然
    public static final int BEAUTY_STYLE_PITU  = 2;////美图


    private static volatile BeautyFilterController instance;

    /**
     * Same double-checked locking as the other controllers; the volatile field lets the unlocked
     * read see a complete object.
     */
    public static BeautyFilterController getInstance() {
        if (instance == null) {
            synchronized (BeautyFilterController.class) {
                if (instance == null) {
                    instance = new BeautyFilterController();
                }
            }
        }
        return instance;
    }

    private BeautyFilterController() {
    }

    private TXBeautyManager beautyManager;
    private SparseArray<Integer> filterResIds;

    public void setBeautyManager(TXBeautyManager beautyManager) {
        // Only the first non-null manager is kept; later calls are ignored, so the table is built
        // once. A null argument leaves the field null, and the next call then stores its manager
        // and builds the table again.
        if (this.beautyManager == null) {
            this.beautyManager = beautyManager;

            // Keys 0 to 19 are the indexes setFilter accepts, and key 0 maps to -1 so it selects
            // no image. SparseArray keeps its keys sorted, so putting 1 after 2 and 3 does not
            // change lookups.
            filterResIds = new SparseArray<>();
            filterResIds.put(0, -1);
            filterResIds.put(2, R.drawable.beauty_filter_biaozhun);
            filterResIds.put(3, R.drawable.beauty_filter_ziran);
            filterResIds.put(1, R.drawable.beauty_filter_baixi);
            filterResIds.put(4, R.drawable.beauty_filter_yinghong);
            filterResIds.put(5, R.drawable.beauty_filter_yunshang);
            filterResIds.put(6, R.drawable.beauty_filter_chunzhen);
            filterResIds.put(7, R.drawable.beauty_filter_bailan);
            filterResIds.put(8, R.drawable.beauty_filter_yuanqi);
            filterResIds.put(9, R.drawable.beauty_filter_chaotuo);
            filterResIds.put(10, R.drawable.beauty_filter_xiangfen);
            filterResIds.put(11, R.drawable.beauty_filter_white);
            filterResIds.put(12, R.drawable.beauty_filter_langman);
            filterResIds.put(13, R.drawable.beauty_filter_qingxin);
            filterResIds.put(14, R.drawable.beauty_filter_weimei);
            filterResIds.put(15, R.drawable.beauty_filter_fennen);
            filterResIds.put(16, R.drawable.beauty_filter_huaijiu);
            filterResIds.put(17, R.drawable.beauty_filter_landiao);
            filterResIds.put(18, R.drawable.beauty_filter_qingliang);
            filterResIds.put(19, R.drawable.beauty_filter_rixi);
        }
    }

    /**
     * 祛皱祛斑效果
     * @param beautyStyle 美颜风格  光滑、自然、美图
     */
    public void setBeautyStyle(int beautyStyle) {
        this.beautyManager.setBeautyStyle(beautyStyle);
    }

    /**
     * 美颜：0- 9
     */
    public void setBeautyLevel(int beautyLevel) {
        this.beautyManager.setBeautyLevel(beautyLevel);
    }

    /**
     * 美白：0 - 9
     */
    public void setWhitenessLevel(int whiteLevel) {
        this.beautyManager.setWhitenessLevel(whiteLevel);
    }

    /**
     * 红润：0 - 9
     */
    public void setRuddyLevel(int ruddyLevel) {
        this.beautyManager.setRuddyLevel(ruddyLevel);
    }

    public void setFilter(Context context, int index) {
        // The index must be one of the keys 0 to 19. For any other index, get returns null, and
        // the comparison below unboxes it and throws NullPointerException.
        Integer resId = this.filterResIds.get(index);
        // Only positive ids load a bitmap. Index 0 clears the filter.
        if (resId > 0) {
            TypedValue value = new TypedValue();
            // Reads the drawable's density into value.
            context.getResources().getValue(resId, value, true);
            // 按资源自身的密度解码滤镜图，避免被缩放
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTargetDensity = value.density;
            // A new bitmap is decoded on every call, even when the same index is chosen twice in a
            // row.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            this.beautyManager.setFilter(bitmap);
        } else {
            this.beautyManager.setFilter(null);
        }
    }

    /**
     * 传入值除以 10 后交给 SDK
     */
    public void setFilterStrength(float filterLevel) {
        // For example, a slider value of 7 becomes 0.7f and 10 becomes 1.0f; nothing clamps the
        // value, so 15 passes 1.5f.
        this.beautyManager.setFilterStrength(filterLevel / 10f);
    }
}
