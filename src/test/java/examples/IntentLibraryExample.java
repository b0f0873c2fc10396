/*
 * Plays both sides of a sale in one process, with no other app started. The caller builds a
 * request intent, and the payment side parses it and fills one reply with a result and another
 * with an error. The caller then parses both replies, and every step is printed.
 */
package examples;

import android.content.Intent;

import com.telvera.intent.SpConnect;
import com.telvera.intent.TransactionArgument;
import com.telvera.intent.TransactionType;
import com.telvera.intent.result.Currency;
import com.telvera.intent.result.TransactionError;
import com.telvera.intent.result.TransactionException;
import com.telvera.intent.result.TransactionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * Example: a calling app asks the payment app for a sale through the intent library, and reads
 * the reply. Run it with: mvn -B test -Dtest=IntentLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class IntentLibraryExample {

    @Test
    public void run() {
        // Only printed; the round trip below runs whether or not the payment app is present.
        System.out.println("payment app installed: " + SpConnect.isTelveRaInstalled(RuntimeEnvironment.getApplication()));

        TransactionArgument argument = TransactionArgument.builder()
                .transactionType(TransactionType.SALES).amount(new BigDecimal("25.00")).build();
        // The round trip runs twice, once for each request encoding named in the printed label.
        for (boolean parcelable : new boolean[]{true, false}) {
            Intent request = SpConnect.createTransactionIntent(argument, parcelable);
            System.out.println("request (" + (parcelable ? "parcelable" : "separate extras") + "): "
                    + request.getAction() + " " + new java.util.TreeSet<>(request.getExtras().keySet()));

            // the payment app's side: read the request, answer with a result, or with an error
            TransactionArgument received = SpConnect.parseTransactionArgumentData(request);
            System.out.println("payment app received: " + received);
            Intent reply = new Intent();
            // The reply is filled from the request, and its type and amount echo what the payment
            // side parsed.
            SpConnect.populateResultIntent(request, reply, TransactionResult.builder()
                    .type(received.transactionType()).id(UUID.randomUUID()).datetime(new Date())
                    .amount(received.amount()).currency(Currency.builder().name("Peso").symbol("P").decimals(2).build())
                    .responseCode(0).responseDescription("Approved").isReversed(false).description("Sale").build());
            System.out.println("calling app read: " + SpConnect.parseSuccessTransaction(reply));

            Intent error = new Intent();
            // The error goes into a fresh intent, so the success reply above is left as it was.
            SpConnect.populateErrorIntent(request, error, TransactionError.builder()
                    .transactionException(new TransactionException("Card declined", "DECLINED", "Use another card")).build());
            TransactionError read = SpConnect.parseErrorTransaction(error);
            System.out.println("calling app read error: " + read.transactionException().getMessage()
                    + " (" + read.transactionException().getReason() + ")");
        }
    }
}
