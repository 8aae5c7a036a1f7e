package app.gambling.tab.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Balances as shown on the game cards and the exchange dialog: at most two decimals, cut rather
 * than rounded so a balance is never shown higher than it is, without trailing zeros: 1500 gives
 * "1500", 15.0 gives "15", 12.709 gives "12.7".
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * Infinity and NaN (from a zero exchange rate) show as "0".
     */
    public static String format(Number value) {
        if (value == null) {
            return "0";
        }
        double number = value.doubleValue();
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return "0";
        }
        BigDecimal decimal = value instanceof Long || value instanceof Integer
                ? BigDecimal.valueOf(value.longValue())
                : new BigDecimal(value instanceof Float
                        ? Float.toString(value.floatValue()) : Double.toString(number));
        decimal = decimal.setScale(2, RoundingMode.DOWN).stripTrailingZeros();
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }
}
