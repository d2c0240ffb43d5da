package com.prirarix.whistle.common.widget;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 表情解析类，根据表情文本构建正则表达式
 */

public final class SocialStreamEmotionParser implements Parcelable{
    @SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<SocialStreamEmotionParser> CREATOR = new Creator<SocialStreamEmotionParser>() {
        @Override
        public SocialStreamEmotionParser createFromParcel(Parcel in) {
            return new SocialStreamEmotionParser(in);
        }

        @Override
        public SocialStreamEmotionParser[] newArray(int size) {
            return new SocialStreamEmotionParser[size];
        }
    };
    public int[] splitCounts;// 表情解析的表情分类
    public int mode = 0;// 解析模式
    public HashMap<String, ?> emoticonMap = null;
    public ArrayList<String> allTexts = null;// 表情文本
    public ArrayList<String> tailTexts = null;// 从 counts[0] 开始的表情文本
    public ArrayList<String> headTexts = null;// 前 counts[0] 个表情文本

    public static SocialStreamEmotionParser cachedInstance = null;// 单例模式

    @SuppressWarnings("unchecked")
    public SocialStreamEmotionParser(Parcel in) {
        // The fields of the parcel-built object get the read data, and the cached single instance
        // is built from it.
        int aber = 0;
        // 读出的数据赋给本实例的字段，并用于创建缓存实例
        int[] splitCounts = new int[2];
        in.readIntArray(splitCounts);
        HashMap<String, Object> emoticonMap = new HashMap<String, Object>();
        in.readMap(emoticonMap, SocialStreamEmotionParser.class
                .getClassLoader());
        int size2 = 0;
        size2 = in.readInt();
        ArrayList<String> allTexts = new ArrayList<String>();
        for (aber = 0; aber < size2; aber++) {
            String str = new String();
            allTexts.add(in.readString());
        }

        // The last int read is the mode, reusing the loop counter.
        aber = in.readInt();
        this.splitCounts = splitCounts;
        this.mode = aber;
        this.allTexts = allTexts;
        this.emoticonMap = emoticonMap;
        // Only the first unparcelled object builds the cached instance; later parcels' data is
        // ignored.
        if (null == cachedInstance) {
            AppLogger.debug("com.mediatek.widget", "SNSEmotionParser:create entry");
            cachedInstance = new SocialStreamEmotionParser(splitCounts,
                    aber, allTexts, emoticonMap);
            AppLogger.debug("com.mediatek.widget", "SNSEmotionParser:create leave");
        }

    }

    /**
     * @param counts 表情分组数量
     * @param mode 解析模式
     * @param allSmileyTexts 所有表情文本数据
     * @param emoticonDrawable 表情文本对应的数据
     */
    public SocialStreamEmotionParser(int[] counts, int mode,
                                        ArrayList<String> allSmileyTexts, HashMap<String, ?> emoticonDrawable) {
        this.mode = 0;

        this.splitCounts = counts;
        this.mode = mode;
        this.allTexts = allSmileyTexts;
        this.emoticonMap = emoticonDrawable;

        // counts[0] splits the texts into a head and a tail; it must be between 0 and the text
        // count or subList throws.
        this.headTexts = new ArrayList<String>(this.allTexts.subList(0, counts[0]));////取得开头表情
        this.tailTexts = new ArrayList<String>(this.allTexts.subList(counts[0], this.allTexts.size()));//取得结尾表情

        //根据解析模式，判断要加载的表情类型，根据表情文本构建表情正则表达式
        if (this.mode <= 0) {
            buildPattern(this.tailTexts);
            if (this.headTexts != null) {
                buildPattern(this.headTexts);
            }
        } else if (this.mode == 1) {
            if (this.headTexts != null) {
                buildPattern(this.headTexts);
            }
        } else if (this.mode == 2) {
            buildPattern(this.tailTexts);
        }

    }

    /**
     * Returns null for a null or empty list.
     */
    public final Pattern buildPattern(ArrayList<String> smileyText) {
        if (null == smileyText || smileyText.isEmpty()) {
            AppLogger.debug("SNSEmotionParser", "buildPattern smileyText  == null");
            return null;
        }
        StringBuilder patternString = new StringBuilder();// 创建构建器

        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies
        // properly so they will be interpreted literally by the regex matcher.
        patternString.append('(');
        for (String s : smileyText) {
            patternString.append(Pattern.quote(s)).append('|');
        }

        // Replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel writes nothing.
        if (null == dest) {
            return;
        }
        // Order must match the parcel constructor.
        dest.writeIntArray(splitCounts);
        dest.writeMap(emoticonMap);
        // allTexts must not be null here; an object built from a parcel sets it.
        int size = allTexts.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeString(allTexts.get(i));
        }
        dest.writeInt(mode);
    }

}
