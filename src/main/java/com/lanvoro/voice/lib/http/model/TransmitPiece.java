/*
 * Immutable record of one upload step; every field is final and set once by the constructor.
 */
package com.lanvoro.voice.lib.http.model;

/**
 * One piece of a recorded file on its way to the upload service. total is the piece's index in
 * the file (sent as dataIndex); isEnd is 1 on the last piece, isDiscern 1 when the file is to be
 * recognised.
 */
public class TransmitPiece {

    private final String fileId;
    private final int total;
    /**
     * The array is stored as passed, not copied, so the caller must not reuse it while the piece
     * is in flight.
     */
    private final byte[] piece;
    private final int isDiscern;
    private final int isEnd;

    public TransmitPiece(String fileId, int total, byte[] piece, int isDiscern, int isEnd) {
        this.fileId = fileId;
        this.total = total;
        this.piece = piece;
        this.isDiscern = isDiscern;
        this.isEnd = isEnd;
    }

    public String getFileId() {
        return fileId;
    }

    public int getTotal() {
        return total;
    }

    public byte[] getPiece() {
        return piece;
    }

    public int getIsDiscern() {
        return isDiscern;
    }

    public int getIsEnd() {
        return isEnd;
    }
}
