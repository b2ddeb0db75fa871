/*
 * Builds an exception whose message puts a class name and a description between two fixed text
 * pieces, and passes it up to NestedException, which supplies cause chaining, message joining and
 * stack printing. The static block fills those pieces once, when the class loads, so they are set
 * before any constructor can run.
 */
package app.errors;

public class DetailedException extends NestedException {
    private static final String text2;

    private static final String[] strings = new String[2];

    public DetailedException(String exceptionClass, String exceptionDescription) {
        // The message is strings[1], then exceptionClass, then strings[0], then
        // exceptionDescription. A null argument does not fail here: string concatenation writes it
        // as the text "null". No cause is set, so getCause returns null until initCause is called.
        super(strings[1] + exceptionClass + strings[0] + exceptionDescription);
    }


    // XOR-decoded string constants
    static {
        // Each character is XORed with a key chosen by its index modulo 5 from the cycle 31, 22,
        // 125, 97, 67. For example, the character at index 7 gives 7 % 5 = 2 and so uses key 125.
        // The two array entries below are built with this same loop.
        char[] chars7 = "".toCharArray();
        int length = chars7.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars7[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 67;
            }

            chars7[index] = (char) (ch ^ key);
        }

        text2 = (new String(chars7)).intern();
        char[] chars3 = "".toCharArray();
        length = chars3.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars3[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 67;
            }

            chars3[index] = (char) (ch ^ key);
        }

        // This piece goes between the class name and the description; strings[1] opens the
        // message.
        strings[0] = (new String(chars3)).intern();
        chars3 = "".toCharArray();
        length = chars3.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars3[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 67;
            }

            chars3[index] = (char) (ch ^ key);
        }

        strings[1] = (new String(chars3)).intern();
    }
}
