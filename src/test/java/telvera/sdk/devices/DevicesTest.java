package telvera.sdk.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bbpos.bbdevice.BBDeviceController;

import driver.HsBluetoothPrintDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import telvera.sdk.TelveRa;
import telvera.sdk.willcurrie.DecodedData;
import telvera.sdk.willcurrie.EmvTags;
import telvera.sdk.willcurrie.decoders.DecodeSession;
import telvera.sdk.willcurrie.decoders.TLVDecoder;
import telvera.sdk.error.SpPrinterException;
import telvera.sdk.interfaces.PrintingCallback;
import telvera.sdk.models.printing.AbstractPrintingDefinition;
import telvera.sdk.models.printing.PrintingDefinitionParser;
import telvera.sdk.network.SdkServer;
import telvera.sdk.scanner.PrinterScanningCallback;
import telvera.sdk.scanner.TerminalScanningCallback;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private SdkServer sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkServer();
        Bonded.devices("WPC1A2B", "MPOS-3C4D", "Headphones", "RPP-02", "WPP5E6F");
    }

    @After
    public void tearDown() throws Exception {
        sdk.shutdown();
    }

    @Test
    public void scanningKeepsReadersAndPrintersByName() {
        List<Object> terminals = Bonded.list();
        sdk.manager().scanTerminal(Bonded.collector(TerminalScanningCallback.class, terminals));
        Bonded.idle();
        sdk.manager().stopScan();
        assertEquals(3, terminals.size());
        assertTrue(terminals.toString().contains("WPC1A2B") && terminals.toString().contains("MPOS-3C4D"));

        List<Object> printers = Bonded.list();
        sdk.manager().scanPrinter(Bonded.collector(PrinterScanningCallback.class, printers));
        Bonded.idle();
        sdk.manager().stopScan();
        assertEquals(2, printers.size());
    }

    private String print(SpPrinterDevice printer) throws InterruptedException {
        List<AbstractPrintingDefinition> receipt = PrintingDefinitionParser.parse("1C|Corner Shop\n1L2B|Total 12.50");
        for (AbstractPrintingDefinition line : receipt) {
            line.parse();
        }
        List<String> outcome = new ArrayList<>();
        sdk.manager().performPrint(TelveRa.PrintingParam.withData(receipt).printerDevice(printer).build(), new PrintingCallback() {
            @Override
            public void onPrinterSuccess() {
                outcome.add("printed");
            }

            @Override
            public void onPrinterError(SpPrinterException e) {
                outcome.add(e.getReason().name());
            }
        });
        Bonded.idleUntil(() -> !outcome.isEmpty()); // the receipt printer's task prints on a background thread
        return String.join(",", outcome);
    }

    @Test
    public void receiptPrinterThatIsNotBluetoothIsNotRecognised() throws Exception {
        assertEquals("UNRECOGNIZED", print(new SpPrinterDevice(PrinterType.PESA_PRINT, "RPP-02")));
    }

    private String print(boolean paper) throws Exception {
        return print(paper, PrinterType.PESA_POD_2_PLUS);
    }

    private String print(boolean paper, PrinterType type) throws Exception {
        List<Object> printers = Bonded.list();
        sdk.manager().scanPrinter(Bonded.collector(PrinterScanningCallback.class, printers));
        Bonded.idle();
        sdk.manager().stopScan();
        SpPrinterDevice wpp = null;
        for (Object printer : printers) {
            if (((SpPrinterDevice) printer).getPrinterType() == type) {
                wpp = (SpPrinterDevice) printer;
            }
        }
        BBDeviceController.setPaper(paper);
        return print(wpp);
    }

    @Test
    public void readerWithPrinterPrintsTheReceipt() throws Exception {
        assertEquals("printed", print(true));
        String printed = new String(BBDeviceController.takePrinted(), StandardCharsets.ISO_8859_1);
        assertTrue(printed.contains("Corner Shop") && printed.contains("Total 12.50"));
        // bold, double width and height
        assertTrue(printed.contains("\u001bE\u0001\u001d!\u0011Total 12.50"));
    }

    @Test
    public void receiptPrinterPrintsTheReceipt() throws Exception {
        assertEquals("printed", print(true, PrinterType.PESA_PRINT));
        java.lang.reflect.Field written = HsBluetoothPrintDriver.class.getDeclaredField("written");
        written.setAccessible(true);
        String printed = written.get(HsBluetoothPrintDriver.getInstance()).toString();
        assertTrue(printed.contains("\u001ba\u0001\u001bE\u0000\u001d!\u0000Corner Shop\n"));
    }

    @Test
    public void printerWithoutPaperReportsIt() throws Exception {
        assertEquals("NO_PAPER", print(false));
        BBDeviceController.setPaper(true);
    }

    @Test
    public void emvDataIsReadAsTlvWithItsBitFieldsExplained() {
        DecodeSession session = new DecodeSession();
        session.setTagMetaData(EmvTags.METADATA);
        List<DecodedData> data = new TLVDecoder().decode(
                "7015" + "9505FFFFFFFFFF" + "9505" + "0000000000" + "9F6604" + "00000000", 0, session);
        assertEquals(4, data.size());
        assertEquals("70", data.get(0).getTag().toString());
        assertTrue(data.get(1).getDecodedData().split("\n").length > 1);
        assertEquals("", data.get(2).getDecodedData());
        assertThrows(IllegalArgumentException.class, () -> new TLVDecoder().decode("9F2608A1B2", 0, session));
    }
}
