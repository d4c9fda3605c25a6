/*
 * Abstract subclass of BarcodeResultParser that adds no members of its own.
 */
package app.barcode;

public abstract class BaseItem extends BarcodeResultParser {
}
