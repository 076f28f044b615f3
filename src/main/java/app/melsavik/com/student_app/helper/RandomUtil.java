/*
 * Builds random strings from a 62-character table of digits and letters, using one SecureRandom
 * shared through a lazily created singleton.
 */
package app.melsavik.com.student_app.helper;

import java.security.SecureRandom;

public class RandomUtil {

    /**
     * Digits come first, then uppercase, then lowercase. A radix of n in randomUUID therefore
     * draws only from the first n characters, so radix 16 gives 0-9 and A-F.
     */
    private static final char[] CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    private static volatile RandomUtil Instance = null;
    private SecureRandom random = new SecureRandom();

    public static RandomUtil getInstance() {
        if (Instance == null) {
            synchronized (RandomUtil.class) {
                if (Instance == null) {
                    Instance = new RandomUtil();
                }
            }
        }
        return Instance;
    }

    // letters and digits, e.g. randomString(8) gives "k3Xb9QaZ"
    public String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        return sb.toString();
    }

    // len digits of the given radix, e.g. randomUUID(8, 2) gives "01001010"
    public String randomUUID(int len, int radix) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(CHARS[random.nextInt(radix)]);
        return sb.toString();
    }
}
