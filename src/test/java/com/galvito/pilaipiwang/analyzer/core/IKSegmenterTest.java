/*
 * Checks the Chinese word segmenter in its two modes: smart (true) keeps the longest dictionary
 * words, while fine (false) also lists the shorter words inside them. split reuses one segmenter
 * by resetting it onto new text, then collects each lexeme's text until next returns null.
 */
package com.galvito.pilaipiwang.analyzer.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galvito.pilaipiwang.analyzer.cfg.DefaultConfig;
import com.galvito.pilaipiwang.analyzer.dic.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chat input's question keywords come from this segmenter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IKSegmenterTest {

    private static List<String> split(IKSegmenter seg, String text) throws IOException {
        seg.reset(new StringReader(text));
        List<String> words = new ArrayList<>();
        for (Lexeme l = seg.next(); l != null; l = seg.next()) {
            words.add(l.getLexemeText());
        }
        return words;
    }

    @Test
    public void smartSplitKeepsLongestDictionaryWordsAndDropsStopWords() throws IOException {
        // The segmenter is built on empty text; split resets it onto the real input.
        IKSegmenter seg = new IKSegmenter(new StringReader(""), true);
        // 退款申请 beats 退款 + 申, the unknown 这 stays one character, 吗 and ? are dropped.
        assertEquals(Arrays.asList("这", "连衣裙", "退款申请", "多少钱", "abc123"), split(seg, "这连衣裙退款申请多少钱吗? abc123"));
    }

    @Test
    public void fineSplitGivesEveryWordAndAddedWordsCount() throws IOException {
        // The word is added to the dictionary before the segmenter is built, so it is found as one
        // word. In fine mode the shorter 退款 inside 退款申请 is listed after it.
        Dictionary.initial(DefaultConfig.getInstance()).addWords(new ArrayList<>(Arrays.asList("羽绒服")));
        IKSegmenter seg = new IKSegmenter(new StringReader("羽绒服退款申请"), false);
        List<String> words = new ArrayList<>();
        for (Lexeme l = seg.next(); l != null; l = seg.next()) {
            words.add(l.getLexemeText());
        }
        assertEquals(Arrays.asList("羽绒服", "退款申请", "退款"), words);
    }
}
