/*
 * Deprecated fragment with no members of its own, so its parent defines all behaviour.
 */
package cc.talletro.ihome.hd.fragment.deprecated;

import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;

@Deprecated
public class RoomFragment extends TalletroFragment {}
