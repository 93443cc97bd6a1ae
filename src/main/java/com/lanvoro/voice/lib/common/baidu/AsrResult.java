/*
 * Holds a parsed recognition answer; having no setters, it is filled only by JSON parsing, and the
 * words come from result's array.
 */
package com.lanvoro.voice.lib.common.baidu;

/**
 * Answer of the Baidu speech recognition service, filled from its JSON: err_no "0" is success, and
 * the recognized words are in result.
 */
public class AsrResult {

    private String err_no;
    private Result result;

    public String getErr_no() {
        return err_no;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String[] word;

        public String[] getWord() {
            return word;
        }
    }
}
