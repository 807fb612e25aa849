/*
 * Pairs an icon key with a drawable resource id; equality compares only iconkey.
 */
package cc.talletro.ihome.hd.entity;

public class IconResourceEntity {
	public int iconkey;

	public int iconRes;

	@Override
	public boolean equals(Object o) {
		if (o instanceof IconResourceEntity) {
			IconResourceEntity mEntity = (IconResourceEntity) o;
			return mEntity.iconkey == iconkey;
		}
		return super.equals(o);
	}

}
