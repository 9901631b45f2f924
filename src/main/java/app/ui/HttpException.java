/*
 * Defines a checked IOException that carries an HTTP status, a separate numeric code and a
 * ConfigSection payload, all exposed through Lombok getters. The constructor joins all four values
 * into the exception message through buildMessage. The separator texts and the null-check messages
 * come from decodeText, which rebuilds them from masked long arrays.
 */
package app.ui;

import java.io.IOException;
import java.util.Arrays;

import lombok.Getter;
import lombok.NonNull;

public final class HttpException extends IOException {
	@Getter
    private final ConfigSection data;
    @Getter
    private final int httpCode;
    @Getter
    private final int code;

    public HttpException(int httpCode, int code, @NonNull String message, @NonNull ConfigSection data) {
        // super must run first, so the message is built before the null checks run. Concatenating
        // a null gives the text null, so building the message does not throw.
        super(buildMessage(httpCode, code, message, data));
        if (message == null) {
            throw new NullPointerException(messageNullText());
        }
        if (data == null) {
            throw new NullPointerException(dataNullText());
        }
        this.data = data;
        this.httpCode = httpCode;
        this.code = code;
    }

    private static String buildMessage(int httpCode, int code, String message, ConfigSection data) {
        // The result is httpCode, separator, code, separator, message, separator, then data
        // rendered through its toString.
        return httpCode + afterHttpCodeText() + code + afterCodeText() + message + afterMessageText() + data;
    }

    private static String afterHttpCodeText() {
        return decodeText(new long[] {5564054066666267373L}, 5564054066666267330L, 1);
    }

    private static String afterCodeText() {
        return decodeText(new long[] {-8233302176668112994L}, -8233302176668121180L, 2);
    }

    private static String afterMessageText() {
        return decodeText(new long[] {5607954397283196968L}, 5607954397283196936L, 1);
    }

    private static String messageNullText() {
        return decodeText(new long[] {
                7633642392100134547L,
                3242081899982538903L,
                4394228184504114074L,
                2356849746652354450L,
                5302194999807482765L
        }, 5302216905393617918L, 38);
    }

    private static String dataNullText() {
        return decodeText(new long[] {
                -4392320278398635477L,
                -8261753738007678430L,
                -4389792823108109024L,
                -8261768084355946963L,
                -2055824123546435782L
        }, -2055824123548298417L, 35);
    }

    // Text is stored as XOR-masked longs, read out byte by byte from the low end.
    private static String decodeText(long[] words, long key, int length) {
        // Each long yields eight bytes, so the five words in messageNullText give a 40-byte buffer
        // that is cut to the requested length of 38.
        byte[] bytes = new byte[words.length * 8];
        for (int i = 0; i < words.length; i++) {
            for (int j = 0; j < 8; j++) {
                // The same key unmasks every word, and the shift binds tighter than the mask, so
                // byte j takes bits 8j to 8j+7.
                bytes[i * 8 + j] = (byte) ((words[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        bytes = Arrays.copyOf(bytes, length);
        // The bytes are turned into text with the platform default charset.
        return new String(bytes, 0, length);
    }
}
