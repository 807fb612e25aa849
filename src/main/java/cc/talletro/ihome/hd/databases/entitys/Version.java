/*
 * Sequential database version numbers from 1 to 13, with CURRENT_VERSION pointing at the newest,
 * VERSION_13.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * 数据库版本号
 */
public interface Version {
	int VERSION_01 = 1;
	int VERSION_02 = 2;
	int VERSION_03 = 3;
	int VERSION_04 = 4;
	int VERSION_05 = 5;
	int VERSION_06 = 6;
	int VERSION_07 = 7;
	int VERSION_08 = 8;
	int VERSION_09 = 9;
	int VERSION_10 = 10;
	int VERSION_11 = 11;
	int VERSION_12 = 12;
	int VERSION_13 = 13;

	int CURRENT_VERSION = VERSION_13;
}
