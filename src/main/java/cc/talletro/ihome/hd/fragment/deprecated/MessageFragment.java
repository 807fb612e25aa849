/*
 * Deprecated list fragment that adds nothing to its parent except a private tag set to its simple
 * class name.
 */
package cc.talletro.ihome.hd.fragment.deprecated;

import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;

@Deprecated
public class MessageFragment extends TalletroListFragment {private static final String TAG = MessageFragment.class.getSimpleName();}
