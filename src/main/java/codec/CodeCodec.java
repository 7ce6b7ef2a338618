package codec;

/** Encodes a row of pegs as two hex digits a peg, and back. */
public final class CodeCodec {

    private CodeCodec() {
    }

    public static String encode(int[] v) {
        final StringBuilder sb = new StringBuilder(v.length * 2);
        for (int x : v) {
            // Only the low 8 bits are kept: 13 becomes 0d, and 300 becomes 2c, which decodes as
            // 44.
            sb.append(Character.forDigit((x >> 4) & 0xF, 16));
            sb.append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }

    /** Returns {@code n} pegs, or null when {@code s} is not exactly {@code n} hex pairs. */
    public static int[] decode(int n, String s) {
        // For n above 2^30, n * 2 wraps negative and never matches a length, so no huge array is
        // made.
        if (s == null || n < 0 || s.length() != n * 2) return null;
        final int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            // Upper and lower case hex both decode. Any other character gives -1, and then the
            // whole result is null.
            final int hi = Character.digit(s.charAt(2 * i), 16);
            final int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            v[i] = (hi << 4) | lo;
        }
        return v;
    }
}
