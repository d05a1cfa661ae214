package sms;

/**
 * Stand-in for the phone operator's SMS billing that a purchase in the shop goes through. No
 * message is sent and nothing is charged: every purchase answers "not paid", unless a test's own
 * call has set the answer to paid.
 */
public class Billing {
    public static final String NOT_PAID = "Ch\u01b0a thanh to\u00e1n";
    private static boolean paid;

    /** Whether the purchase was paid. */
    public static boolean purchase() {
        return paid;
    }

    /** For tests only: the answer the next purchases get. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }
}
