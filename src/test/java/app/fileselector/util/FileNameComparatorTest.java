package app.fileselector.util;

import static org.junit.Assert.assertEquals;

import app.fileselector.model.FileItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The picker's file lists sort Chinese names by pinyin (needs the pinyin4j table on the class path). */
public class FileNameComparatorTest {

    /**
     * Only the name matters to the comparator, so the other fields keep their defaults.
     */
    private static FileItem item(String name) {
        FileItem item = new FileItem();
        item.name = name;
        return item;
    }

    @Test
    public void chineseNamesSortByPinyinAndOtherCharactersByCode() {
        // Two names share the 张三 start, so the character after it decides: the dot sorts before 的.
        List<FileItem> items = new ArrayList<>(Arrays.asList(
                item("张三的课表.xls"), item("Report.pdf"), item("阿明.doc"), item("a.zip"), item("张三.doc")));
        Collections.sort(items, new FileNameComparator());
        List<String> names = new ArrayList<>();
        for (FileItem i : items) {
            names.add(i.name);
        }
        // 阿 (a) comes before 张 (zhang) though its code point is higher; characters without a
        // pinyin reading (Latin letters, the dot) compare by code.
        assertEquals(Arrays.asList("a.zip", "Report.pdf", "阿明.doc", "张三.doc", "张三的课表.xls"), names);
    }
}
