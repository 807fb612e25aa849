/*
 * Declares one callback through which an implementer is handed an arbitrary object.
 */
package cc.talletro.ihome.hd.interfaces;

public interface AttchObject {
    public void attchObject(final Object object);
}
