/*
 * Scrambles a string with a repeating byte key that mutates as it goes. encode prefixes the KEY
 * marker, appends an XOR checksum byte and XORs the buffer with KEY_PARTS joined in random order.
 * decode retries the key orderings, from identity through next_permutation, until the first
 * KEY.length() bytes read back as KEY. Shuffling the Arrays.asList view reorders the static
 * KEY_PARTS array itself, so later calls see that order.
 */
package com.fa13.build.protect;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DefenceDataEncoder {
    private static String KEY = "krrx,ff";
    private static String[] KEY_PARTS = {"k0", "k1", "k2", "k3", "k4"};

    /**
     * XORs indices 0 to limit-2, leaving out the last slot where encode stores the result, e.g.
     * bytes 01, 02, 04 give 07.
     */
    private byte getXorAll(byte[] array, int limit) {
        byte xor = 0;
        for (int i = 0; i < limit - 1; i++) {
            xor ^= array[i]; //проверяющий xor
        }
        return xor;
    }

    private void xorWithKey(byte[] mas, byte[] key) {
        for (int i = 0; i < mas.length; i++) {
            // Each step folds the next key byte into the current one before use, and changes the
            // caller's key array in place. Only the first 8 key bytes are ever read; KEY_PARTS
            // joins to 10 in an ASCII-compatible charset.
            key[i % 8] = (byte) (key[i % 8] ^ key[(i + 1) % 8]);//мутируем ключ
            mas[i] = (byte) (mas[i] ^ key[i % 8]);   //xor
        }
    }

    /**
     * Advances a to the next ordering in lexicographic order, assuming distinct values, e.g.
     * [0,1,2] becomes [0,2,1]. It returns false and leaves a unchanged once a is fully descending,
     * so five indices yield 120 orderings.
     */
    private boolean next_permutation(int[] a) {
        int j = a.length - 1;
        while (j > 0 && a[j] < a[j - 1]) j--; //длинный правый убывающий отрезок
        j--;
        if (j < 0) return false; // последняя перестановка
        int k = j + 1;
        while (k < a.length && a[j] < a[k]) k++;
        // k now points at the last suffix element larger than a[j], which is the smallest such
        // element because the suffix descends.
        k--;
        int aux = a[j];
        a[j] = a[k];
        a[k] = aux;  //меняем местами "неправильный" элемент с самым маленьким следующим за ним

        int aux2;         //разворачиваем отрезок
        for (int i = j + 1, j2 = a.length - 1; i < j2; i++, j2--) {
            aux2 = a[i];
            a[i] = a[j2];
            a[j2] = aux2;
        }
        return true;
    }

    private byte[] shuffledKeyBytes(Charset charset) {
        StringBuilder builder = new StringBuilder();
        List<String> stringList = Arrays.asList(KEY_PARTS);
        Collections.shuffle(stringList);
        for (String part : stringList) {
            builder.append(part);
        }
        return builder.toString().getBytes(charset);
    }

    private int[] identityIndices() {
        int[] indices = new int[KEY_PARTS.length];
        for (int i = 0; i < indices.length; i++) indices[i] = i;
        return indices;
    }

    public String encode(String in, Charset charset) {
        // One byte each for the marker and the input, plus a final checksum slot.
        byte[] array = new byte[KEY.length() + in.length() + 1];
        System.arraycopy(KEY.getBytes(charset), 0, array, 0, KEY.length());
        System.arraycopy(in.getBytes(charset), 0, array, KEY.length(), in.length());

        array[array.length - 1] = getXorAll(array, array.length);
        xorWithKey(array, shuffledKeyBytes(charset));

        return new String(array, charset);
    }

    String decode(String in, Charset charset) {
        int[] indices = identityIndices();
        byte[] key, target;
        String checkString;

        // These characters are copied back over the buffer's start on every attempt, because each
        // XOR pass alters them.
        String checkKey = in.substring(0, KEY.length());

        byte[] array = in.getBytes(charset);
        do {
            target = checkKey.getBytes(charset);
            System.arraycopy(target, 0, array, 0, target.length);

            StringBuilder builder = new StringBuilder();
            for (int index : indices) {
                builder.append(KEY_PARTS[index]);
            }
            // Built with the platform default charset, whereas encode uses the charset argument.
            key = builder.toString().getBytes();

            xorWithKey(array, key);

            target = new byte[KEY.length()];
            System.arraycopy(array, 0, target, 0, KEY.length());

            checkString = new String(target, charset);
        } while (!checkString.equalsIgnoreCase(KEY) && next_permutation(indices));

        for (int i = KEY.length(); i < array.length; i++) {
            key[i % 8] = (byte) (key[i % 8] ^ key[(i + 1) % 8]);//мутируем ключ
            array[i] = (byte) (array[i] ^ key[i % 8]);   //xor
        }
        return new String(array, charset).substring(KEY.length(), array.length - 4);

    }
}
