package com.lanvoro.voice.lib.messaging;

/**
 * setFilePath takes the root directory; prepare readies that workspace, and prepareFile readies
 * one path.
 */
public interface FilePathHolder {

    /**
     * 文件路径设定
     * @param filePath 文件根目录
     */
    void setFilePath(String filePath);

    /**
     * 文件路径准备
     * @param filePath 要准备的文件路径
     */
    void prepareFile(String filePath);

    /**
     * 获得文件路径
     * @return filePath
     */
    String getFilePath();

    /**
     * 准备文件工作区
     */
    void prepare();
}
