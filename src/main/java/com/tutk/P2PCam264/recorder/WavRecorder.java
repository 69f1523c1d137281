/*
 * Records from an AudioRecord into a memory buffer and writes it out as one WAV file under
 * AppStorage.dirPath. prepare creates the directory and allows one call of start. start blocks for
 * up to ten seconds, writes the file and returns to IDLE, or moves to ERROR when recording or
 * writing fails.
 */
package com.tutk.P2PCam264.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.tutk.P2PCam264.cgi.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Records the microphone as a 16-bit mono PCM WAV file
public final class WavRecorder {

    static final int SAMPLE_RATE = 8000;
    static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int MAX_SECONDS = 10;

    private final AudioRecord audioRecord;
    private final int bufferSize;
    /**
     * Starts as IDLE, so calling start without prepare does nothing.
     */
    private RecorderState state = RecorderState.IDLE;

    WavRecorder(AudioRecord audioRecord, int bufferSize) {
        this.audioRecord = audioRecord;
        this.bufferSize = bufferSize;
    }

    public final RecorderState getState() {
        return state;
    }

    public final void prepare() {
        new File(AppStorage.dirPath).mkdirs();
        state = RecorderState.PREPARED;
    }

    // Records for at most MAX_SECONDS, then writes the whole file before returning
    public final void start() {
        if (state != RecorderState.PREPARED) {
            return;
        }
        // 8000 samples a second at 2 bytes each, for 10 seconds, gives 160,000 bytes.
        byte[] data = new byte[SAMPLE_RATE * 2 * MAX_SECONDS];
        int size = 0;
        try {
            audioRecord.startRecording();
            while (size < data.length) {
                // Each read asks for at most bufferSize bytes and no more than the space left; a
                // zero or negative result ends the recording early.
                int n = audioRecord.read(data, size, Math.min(bufferSize, data.length - size));
                if (n <= 0) {
                    break;
                }
                size += n;
            }
            audioRecord.stop();

            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The 44-byte header holds the RIFF size, 36 plus the data size, and a 16-byte fmt
            // chunk: PCM format 1, one channel, 8000 Hz, 16,000 bytes a second, block align 2 and
            // 16 bits. The data size follows; a full recording gives 160,036 and 160,000.
            header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2)
                    .putShort((short) 16).put("data".getBytes()).putInt(size);
            // The file name is appended directly to the directory path, and each recording
            // overwrites the previous file.
            FileOutputStream out = new FileOutputStream(AppStorage.dirPath + "recSound_app.wav");
            try {
                out.write(header.array());
                out.write(data, 0, size);
            } finally {
                out.close();
            }
            state = RecorderState.IDLE;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            state = RecorderState.ERROR;
        }
    }

    public final void release() {
        // Frees the AudioRecord; after this, a later prepare and start ends in ERROR.
        audioRecord.release();
    }
}
