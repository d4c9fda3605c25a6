package app.barcode;

/**
 * Base of the parsed barcode items.
 */
public abstract class BarcodeResultParser {
}
