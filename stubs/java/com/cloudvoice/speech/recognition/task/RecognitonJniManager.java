// Stand-in for the native gender recognition library (com.cloudvoice.speech.recognition, a JNI
// library no registry serves), written in plain Java: voice activity by frame energy, gender by
// the pitch (autocorrelation) of voiced frames, with the thresholds read from model.dat.
package com.cloudvoice.speech.recognition.task;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RecognitonJniManager {

    /** Results of gender_recognition_stream. */
    public static final int GENDER_UNKNOWN = -1;
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    private boolean valid;
    private int bufferSize;
    private int sampleRate;
    private double vadRms;
    private double pitchMin;
    private double pitchMax;
    private double voicing;
    private double genderSplit;

    private final Map<Long, int[]> resamplers = new HashMap<>();
    private long nextResampler = 1;

    /**
     * Loads the model (key=value lines); bufferSize is the most samples one stream call takes.
     * Recognition is valid once the file was read.
     */
    public void init(String modelPath, int bufferSize) {
        Properties p = new Properties();
        try (BufferedReader in = new BufferedReader(new FileReader(modelPath))) {
            p.load(in);
        } catch (IOException e) {
            valid = false;
            return;
        }
        this.bufferSize = bufferSize;
        sampleRate = Integer.parseInt(p.getProperty("sample_rate", "16000").trim());
        vadRms = Double.parseDouble(p.getProperty("vad_rms", "300").trim());
        pitchMin = Double.parseDouble(p.getProperty("pitch_min", "60").trim());
        pitchMax = Double.parseDouble(p.getProperty("pitch_max", "400").trim());
        voicing = Double.parseDouble(p.getProperty("voicing", "0.5").trim());
        genderSplit = Double.parseDouble(p.getProperty("gender_split", "160").trim());
        valid = true;
    }

    public boolean isRecognitionValid() {
        return valid;
    }

    /** Opens a linear-interpolation resampler from inRate to outRate; returns its handle. */
    public long gender_resample_init(int inRate, int outRate) {
        long handle = nextResampler++;
        resamplers.put(handle, new int[]{inRate, outRate});
        return handle;
    }

    /** Resamples len samples of in into out (len * outRate / inRate samples, at most out.length). */
    public void gender_resample_run(long handle, short[] in, int len, short[] out) {
        int[] rates = resamplers.get(handle);
        if (rates == null || len <= 0) {
            return;
        }
        int outLen = Math.min(out.length, (int) ((long) len * rates[1] / rates[0]));
        for (int j = 0; j < outLen; j++) {
            double pos = (double) j * rates[0] / rates[1];
            int i = (int) pos;
            double frac = pos - i;
            int next = Math.min(i + 1, len - 1);
            out[j] = (short) Math.round(in[i] * (1 - frac) + in[next] * frac);
        }
    }

    public void gender_resample_close(long handle) {
        resamplers.remove(handle);
    }

    /**
     * 1 when the frame is voice (its RMS reaches the model's vad_rms), else 0. block is the buffer
     * the frame was cut from; the energy test needs only the frame.
     */
    public int gender_recognition_frame_vad(short[] block, short[] frame) {
        if (!valid) {
            return 0;
        }
        return rms(frame, 0, frame.length) >= vadRms ? 1 : 0;
    }

    /** The handle of the loaded model for gender_recognition_stream; 0 before init. */
    public long getHandler(Object owner) {
        return valid ? 1 : 0;
    }

    /**
     * Gender of len samples of voice at the model's rate (the caller resamples to it; sampleRate is
     * the recording's own rate): the median pitch of the voiced 40 ms frames against gender_split.
     * GENDER_UNKNOWN when nothing is voiced.
     */
    public int gender_recognition_stream(long handle, short[] pcm, int len, int sampleRate) {
        if (!valid || handle == 0) {
            return GENDER_UNKNOWN;
        }
        len = Math.min(Math.min(len, pcm.length), bufferSize);
        int frame = this.sampleRate / 25;
        int minLag = (int) (this.sampleRate / pitchMax);
        int maxLag = Math.min((int) (this.sampleRate / pitchMin), frame - 1);
        double[] pitches = new double[len / frame + 1];
        int count = 0;
        for (int start = 0; start + frame <= len; start += frame) {
            if (rms(pcm, start, frame) < vadRms) {
                continue;
            }
            double lag = pitchLag(pcm, start, frame, minLag, maxLag);
            if (lag > 0) {
                pitches[count++] = this.sampleRate / lag;
            }
        }
        if (count == 0) {
            return GENDER_UNKNOWN;
        }
        double[] voiced = Arrays.copyOf(pitches, count);
        Arrays.sort(voiced);
        return voiced[count / 2] < genderSplit ? GENDER_MALE : GENDER_FEMALE;
    }

    public void release() {
        valid = false;
        resamplers.clear();
    }

    /**
     * The period in samples: the shortest lag whose normalised autocorrelation comes within 10% of
     * the best one (so a multiple of the period is not taken); 0 when the peak is below voicing.
     */
    private double pitchLag(short[] pcm, int start, int frame, int minLag, int maxLag) {
        double[] corr = new double[maxLag + 1];
        double best = 0;
        for (int lag = minLag; lag <= maxLag; lag++) {
            double sum = 0;
            double e0 = 0;
            double e1 = 0;
            for (int i = start; i + lag < start + frame; i++) {
                sum += (double) pcm[i] * pcm[i + lag];
                e0 += (double) pcm[i] * pcm[i];
                e1 += (double) pcm[i + lag] * pcm[i + lag];
            }
            corr[lag] = e0 > 0 && e1 > 0 ? sum / Math.sqrt(e0 * e1) : 0;
            best = Math.max(best, corr[lag]);
        }
        if (best < voicing) {
            return 0;
        }
        for (int lag = minLag; lag <= maxLag; lag++) {
            if (corr[lag] >= 0.9 * best) {
                return lag;
            }
        }
        return 0;
    }

    private static double rms(short[] pcm, int start, int len) {
        double sum = 0;
        for (int i = start; i < start + len; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        return len > 0 ? Math.sqrt(sum / len) : 0;
    }
}
