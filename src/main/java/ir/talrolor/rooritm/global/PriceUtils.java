/*
 * Formats amounts for display and keeps a price field grouped as the user types. A PriceUtils
 * instance wraps one amount and converts it between rials and tomans. PriceTextWatcher rewrites
 * its EditText in place after each edit and hands the bare digits to a listener.
 */
package ir.talrolor.rooritm.global;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Server amounts are in rials; the app shows tomans (rial / 10) with thousands separators. */
public class PriceUtils {

    private final long price;

    public PriceUtils(long price) {
        this.price = price;
    }

    public String getTomanSeparator() {
        // Integer division drops the last digit, so 12345 gives 1234, grouped by thousands.
        // DecimalFormat takes its separator from the default locale.
        return new DecimalFormat("#,###").format(price / 10);
    }

    /** The typed toman amount in rials. */
    public long getRial() {
        // Treats the held value as tomans and multiplies by ten, so 1234 gives 12340.
        return price * 10;
    }

    /** Keeps the typed amount grouped by thousands and reports the digits. */
    public static class PriceTextWatcher implements TextWatcher {

        private final EditText editText;
        private final Function1<String, Unit> listener;

        public PriceTextWatcher(EditText editText, Function1<String, Unit> listener) {
            this.editText = editText;
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            long number = GlobalKt.getNumbers(s.toString());
            // Zero and text without digits both give an empty field, so a lone 0 is cleared.
            String digits = number == 0 ? "" : String.valueOf(number);
            String grouped = digits.isEmpty() ? "" : new DecimalFormat("#,###").format(Long.parseLong(digits));
            // Rewrites only when the text differs. The watcher detaches itself during the rewrite,
            // because setText would otherwise call afterTextChanged again.
            if (!grouped.equals(s.toString())) {
                editText.removeTextChangedListener(this);
                editText.setText(grouped);
                // Puts the cursor at the end, because setText would otherwise move it to the
                // start.
                editText.setSelection(grouped.length());
                editText.addTextChangedListener(this);
            }
            // Runs on every edit, with or without a rewrite, and passes the ungrouped digits, such
            // as "1234" rather than the grouped form.
            listener.invoke(digits);
        }
    }
}
