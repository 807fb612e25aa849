/*
 * Empty class with no members, holding no code or state.
 */
package cc.talletro.ihome.wan.protocol;

public class Protocol {
}
