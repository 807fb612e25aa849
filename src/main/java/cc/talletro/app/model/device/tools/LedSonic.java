/*
 * Declares an empty public class with no fields or methods.
 */
package cc.talletro.app.model.device.tools;

public class LedSonic {
}
