/*
 * A fixed table of forty emoticon texts for the chat input, read by index in page order.
 */
package com.sydato.ppbase.utils;

/**
 * The emoticons the chat input offers, as the text each one inserts (Unicode emoji), in page order.
 */
public class EmoticonUtil {

    /**
     * Each entry is one emoji written as a UTF-16 surrogate pair, so its String length is 2 though
     * it shows as one character; the array reference is final but its entries can still be
     * reassigned.
     */
    public static final String[] emoticons = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04",
            "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B",
            "\uD83D\uDE0E", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE17", "\uD83D\uDE19",
            "\uD83D\uDE1A", "\uD83D\uDE42", "\uD83E\uDD17", "\uD83E\uDD14", "\uD83D\uDE10",
            "\uD83D\uDE11", "\uD83D\uDE36", "\uD83D\uDE44", "\uD83D\uDE0F", "\uD83D\uDE23",
            "\uD83D\uDE25", "\uD83D\uDE2E", "\uD83E\uDD10", "\uD83D\uDE2F", "\uD83D\uDE2A",
            "\uD83D\uDE2B", "\uD83D\uDE34", "\uD83D\uDE0C", "\uD83D\uDE1B", "\uD83D\uDE1C",
            "\uD83D\uDE1D", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE15",
    };
}
