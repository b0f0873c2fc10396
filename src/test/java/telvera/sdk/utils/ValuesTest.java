/*
 * Checks URL-encoding of a shop name and the rounding of a double amount to a currency's decimals.
 */
package telvera.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.telvera.sdk.core.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import telvera.sdk.models.currency.Currency;
import telvera.sdk.network.GsonModule;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {

    @Test
    public void urlEncodingChangesOnlyWhatItEscapes() {
        assertEquals("Corner+Shop%27s%3F", StringUtils.urlEncode("Corner Shop's?"));
    }

    @Test
    public void doubleAmountRoundsFromTheDecimalItShows() {
        Currency peso = GsonModule.getInstance().gson().fromJson("{\"currency_decimals\":2}", Currency.class);
        // The double 2.675 lies just below 2.675, yet 2.68 is expected, so fromDouble must round
        // from the decimal form of the double.
        assertEquals(new BigDecimal("2.68"), MoneyUtils.fromDouble(2.675, peso));
    }
}
