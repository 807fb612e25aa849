/*
 * Collects the constants shared across the SDK: negative ERR_ result codes, TPS_MSG_ message ids
 * built from a common base, several small per-feature error-code families, fixed field lengths for
 * binary records, alarm and event type codes, and PTZ command strings. The class holds no
 * behaviour. Record classes such as TPS_AlarmInfo and TPS_NotifyInfo size their byte arrays from
 * VS_DEV_ID_LEN and SZ_INFO_LEN, so changing a length here changes the binary layout they read and
 * write. Most feature families restart at 0, while the sm_ family runs from -10 to -15. Only
 * IS_CHECK_DEVICE_ONLINE and IS_DEVICE_LIST_EXPAND are non-final, so they act as process-wide
 * switches that any code can change at run time.
 */
package ipc.android.sdk.com;

public class SDK_CONSTANT {
	/** 错误处理 0:无错误;-100:内存溢出;-101:无效地址 */
	public static final int ERR_NONE = 0;
	/**
	 * Every ERR_ result code is negative, so ERR_NONE (0) is the only success value in this group
	 * and any value below zero is a failure; the specific causes start at -100 and count downward,
	 * one value per cause.
	 */
	public static final int ERR_OUTOFF_MEMORY = -100;
	public static final int ERR_INVALID_ADDR = -101;
	public static final int ERR_SOCKET = -102;
	public static final int ERR_NOT_FIND_DEV = -103;
	public static final int ERR_DEV_LOCK = -104;
	public static final int ERR_RTSP_REALPLAY = -106;
	public static final int ERR_RTSP_STOPPLAY = -107;
	public static final int ERR_INVALID_XML = -108;
	public static final int ERR_P2P_SVR_LOGIN_FAILED = -109;
	public static final int ERR_P2P_DISCONNECTED = -110;
	public static final int ERR_P2P_AUTH_FAILED = -111;
	public static final int ERR_UPNP_DISCONNECT = -112;
	public static final int ERR_UPNP_DEV_AUTH_FAILED = -113;
	public static final int ERR_PLAY_FAILED = -114;
	public static final int ERR_AUDIO_NOT_START = -115;
	public static final int ERR_AUTHCODE_NULL = -116;
	public static final int ERR_INVALID_SESSION = -117;
	public static final int ERR_INVALID_RANDOM_DATA = -118;
	public static final int ERR_RSP_TIMEOUT = -119;
	public static final int ERR_P2P_DEV_NOT_ALLOW_REPLAY = -120;

	/**
	 * ERR_USER_PASSWORD takes -105, the value skipped between ERR_DEV_LOCK and ERR_RTSP_REALPLAY
	 * above, so -100 through -120 are each used exactly once; ERR_UNKOWN at -200 lies outside that
	 * run, which keeps the catch-all distinct from every specific cause.
	 */
	public static final int ERR_USER_PASSWORD = -105;
	public static final int ERR_UNKOWN = -200;

	/**
	 * TPS_MSG_BASE is 8192 and each message id adds a small offset to it, so
	 * TPS_MSG_NOTIFY_LOGIN_OK is 8193 and TPS_MSG_REC_STOP is 8207; these ids sit far above the
	 * small error, alarm and event codes in this class, so the ranges do not overlap.
	 */
	public static final int TPS_MSG_BASE = 8192;
	public static final int TPS_MSG_NOTIFY_LOGIN_OK = TPS_MSG_BASE + 1;
	public static final int TPS_MSG_NOTIFY_LOGIN_FAILED = TPS_MSG_BASE + 2;
	public static final int TPS_MSG_NOTIFY_DEV_DATA = TPS_MSG_BASE + 3;
	public static final int TPS_MSG_RSP_ADDWATCH = TPS_MSG_BASE + 4;
	public static final int TPS_MSG_RSP_PTZREQ = TPS_MSG_BASE + 5;
	public static final int TPS_MSG_RSP_PTZACTION = TPS_MSG_BASE + 6;
	public static final int TPS_MSG_RSP_TALK = TPS_MSG_BASE + 7;
	public static final int TPS_MSG_RSP_TALK_CLOSE = TPS_MSG_BASE + 8;
	public static final int TPS_MSG_NOTIFY_CONFIG_CHANGED = TPS_MSG_BASE + 9;
	public static final int TPS_MSG_ALARM = TPS_MSG_BASE + 10;
	public static final int TPS_MSG_EVENT = TPS_MSG_BASE + 11;
	public static final int TPS_MSG_P2P_INIT_FAILED = TPS_MSG_BASE + 12;
	public static final int TPS_MSG_P2P_SELF_ID = TPS_MSG_BASE + 13;
	public static final int TPS_MSG_P2P_CONNECT_OK = TPS_MSG_BASE + 14;
	public static final int TPS_MSG_REC_STOP = TPS_MSG_BASE + 15;

	public static final int TPS_MSG_RSP_START_ALERTOR_BIND = TPS_MSG_BASE + 16; // 启动报警主机绑定
	public static final int TPS_MSG_RSP_STOP_ALERTOR_BIND = TPS_MSG_BASE + 17; // 停止报警主机绑定
	public static final int TPS_MSG_RSP_GET_ALERTOR_LIST_FAILED = TPS_MSG_BASE + 18; // 获取绑定设备列表失败
	public static final int TPS_MSG_RSP_GET_ALERTOR_LIST_OK = TPS_MSG_BASE + 19; // 获取绑定设备列表成功
	public static final int TPS_MSG_RSP_DEL_ALERTOR_BIND = TPS_MSG_BASE + 20; // 删除绑定设备
	public static final int TPS_MSG_RSP_SECURITY_SET = TPS_MSG_BASE + 21; // 设置设备布防信息
	public static final int TPS_MSG_RSP_ALERTOR_ALIAS_SET = TPS_MSG_BASE + 22; // 设置报警主机别名
	public static final int TPS_MSG_RSP_ALERTOR_PTZ_SET = TPS_MSG_BASE + 23; // 设置报警主机对应的云台信息
	public static final int TPS_MSG_NOTIFY_ALERTOR_ALM = TPS_MSG_BASE + 24; // 报警主机报警
	public static final int TPS_MSG_RSP_GET_ALM_PIC = TPS_MSG_BASE + 25; // 获取报警时的图片信息
	public static final int TPS_MSG_RSP_SECURITY_GET_FAILED = TPS_MSG_BASE + 26; // 获取报警布防信息失败
	public static final int TPS_MSG_RSP_SECURITY_GET_OK = TPS_MSG_BASE + 27; // 获取报警布防信息成功
	public static final int TPS_MSG_RSP_ALARM_CONFIRM = TPS_MSG_BASE + 28; // 报警确认
	/**
	 * Offsets 16 to 36 are all used with no gaps, but they are not declared in value order: offset
	 * 29 (TPS_MSG_RSP_SEARCH_ALARM) comes after 30 and 31, and 33 comes before 32, so check a free
	 * offset by value rather than by reading down the list.
	 */
	public static final int TPS_MSG_RSP_GET_FRIEND_LIST = TPS_MSG_BASE + 30; // 获取好友列表
	public static final int TPS_MSG_RSP_GET_OFFLINE_MSG = TPS_MSG_BASE + 31; // 获取好友离线报警信息
	public static final int TPS_MSG_RSP_SEARCH_ALARM = TPS_MSG_BASE + 29; // 报警搜索
	public static final int TPS_MSG_RSP_GET_DEV_PIC = TPS_MSG_BASE + 33; // 返回设备抓拍图片
	public static final int TPS_MSG_RSP_REPLAY_DEV_FILE = TPS_MSG_BASE + 32; // 回放远端视频文件
	public static final int TPS_MSG_RSP_SEARCH_OSS_OBJECTLIST = TPS_MSG_BASE + 34; // 类似搜索OSS队列结果通知
	public static final int TPS_MSG_RSP_OSS_REPLAY_PARAM = TPS_MSG_BASE + 35; // 回放，快进，回退的状态
	/**
	 * 8192 + 36 = 8228 is the highest message id, so a new message needs offset 37 or above to
	 * avoid reusing an existing id.
	 */
	public static final int TPS_MSG_RSP_OSS_REPLAY_FINISH = TPS_MSG_BASE + 36;

	// 各种错误码

	// 没有错误
	public static final int error_no = 0;
	// 无效的IP地址 error_invalid_ip
	public static final int error_invalid_ip = 1;
	// socket初始化失败 error_socket_init
	public static final int error_socket_init = 2;
	// 创建socket失败 error_socket_create
	public static final int error_socket_create = 3;
	// 设置读写缓存失败 error_socket_set_recv_buf
	public static final int error_socket_set_recv_buf = 4;
	// 连接服务器失败 error_socket_connect_delay
	public static final int error_socket_connect_delay = 5;
	// 发送到服务器失败 error_socket_send_fail
	public static final int error_socket_send_fail = 6;
	// 读取服务器数据延迟 error_socket_read_delay
	public static final int error_socket_read_delay = 7;
	// 读取服务器数据失败 error_socket_recv_fail
	public static final int error_socket_recv_fail = 8;
	// 没有读取到xml数据 error_no_recv_xml
	public static final int error_no_recv_xml = 9;
	// 传入的buffer太小 error_out_buffer_too_small
	public static final int error_out_buffer_too_small = 10;
	// 传入的WINPROTO_IOBUF 无效 error_out_buffer_invalid
	public static final int error_out_buffer_invalid = 11;
	// 设备序列号错误
	public static final int error_dev_sn = 12;
	// 用户名或者密码错误
	public static final int error_invalid_username_or_password = 13;

	/** 最大设备通道个数 */
	public final static int MAX_VIDEO_CHAN = 16;
	/** IP地址或域名最大长度 */
	public final static int MAX_IP_NAME_LEN = 256;
	/**
	 * These lengths are byte counts for fixed-size fields, so a record that embeds one reads or
	 * writes exactly that many bytes whatever the text inside; changing a number here shifts the
	 * offset of every later field in such a record.
	 */
	public final static int MAX_CYCLE_CHAN = 16;
	public final static int MAC_ADDRESS_LEN = 256;
	public final static int MAX_IPC_SERIALNUMBER = 32;
	/** 设备id最大长度 */
	public final static int VS_DEV_ID_LEN = 32;
	/** 最大视频配置长度 */
	public final static int MAX_VIDEO_CONFIG_LEN = 256;
	/** 最大账号个数（预览用帐号） */
	public final static int MAX_ACCOUNT_COUNT = 20;
	/** 分组名称最大长度 */
	public final static int GROUP_NAME_MAX_LEN = 32;
	/** 帐号名称最大长度 */
	public final static int ACCOUNT_NAME_MAX_LEN = 40;
	/** 帐号密码最大长度 */
	public final static int ACCOUNT_PASSWORD_MAX_LEN = 40;
	/** 帐号状态最大长度 */
	public final static int ACCOUNT_STATUS_MAX_LEN = 8;
	public final static int MAX_ALARM_DATA = 128;
	public static final int MAX_DEVICETYPE_LEN_NETSDK = 128;
	public static final int SERIALNO_LEN = 48;
	public static final int MAX_VIDEO_AUDIO_CODEC_LEN = 32;
	public static final int DEV_FILE_LEN = 1024;
	/**
	 * SZ_INFO_LEN is the info field of TPS_NotifyInfo, which gives that record its SIZE of 32 + 4
	 * + 512 = 548 bytes.
	 */
	public static final int SZ_INFO_LEN = 512;

	/**
	 * A fixed 32-bit marker value whose bytes depend on the ByteOrder used to write it: 1A 2B 3C
	 * 4D in big-endian order and 4D 3C 2B 1A in little-endian order, so the reader and writer must
	 * agree on the order.
	 */
	public final static int VIDEO_FRAME_HEADER_FLAG = 0x1A2B3C4D;

	/** 报警类型 */
	public static final int TPS_ALARM_NONE = 0;
	/**
	 * Alarm type codes come in three runs with gaps: 0 to 10, 21 to 45, and 61 to 75; the values
	 * 11 to 20 and 46 to 60 are unassigned.
	 */
	public static final int TPS_ALARM_FIRE = 1;
	public static final int TPS_ALARM_SMOKE = 2;
	public static final int TPS_ALARM_INFRARED = 3;
	public static final int TPS_ALARM_GAS = 4;
	public static final int TPS_ALARM_TEMPERATURE = 5;
	public static final int TPS_ALARM_GATING = 6;
	public static final int TPS_ALARM_MANUAL = 7;
	public static final int TPS_ALARM_FRAME_LOST = 8;
	public static final int TPS_ALARM_MOTION = 9;
	public static final int TPS_ALARM_MASKED = 10;

	public static final int TPS_ALARM_LINKDOWN = 21;
	public static final int TPS_ALARM_LINKUP = 22;
	public static final int TPS_ALARM_USB_PLUG = 23;
	public static final int TPS_ALARM_USB_UNPLUG = 24;
	public static final int TPS_ALARM_SD0_PLUG = 25;
	public static final int TPS_ALARM_SD0_UNPLUG = 26;
	public static final int TPS_ALARM_SD1_PLUG = 27;
	public static final int TPS_ALARM_SD1_UNPLUG = 28;
	public static final int TPS_ALARM_USB_FREESPACE_LOW = 29;
	public static final int TPS_ALARM_SD0_FREESPACE_LOW = 30;
	public static final int TPS_ALARM_SD1_FREESPACE_LOW = 31;
	public static final int TPS_ALARM_VIDEO_LOST = 32;
	public static final int TPS_ALARM_VIDEO_COVERD = 33;
	public static final int TPS_ALARM_MOTION_DETECT = 34;
	public static final int TPS_ALARM_GPIO3_HIGH2LOW = 35;
	public static final int TPS_ALARM_GPIO3_LOW2HIGH = 36;

	public static final int TPS_ALARM_STORAGE_FREESPACE_LOW = 37;
	public static final int TPS_ALARM_RECORD_START = 38;
	public static final int TPS_ALARM_RECORD_FINISHED = 39;
	public static final int TPS_ALARM_RECORD_FAILED = 40;
	public static final int TPS_ALARM_GPS_INFO = 41;
	public static final int TPS_ALARM_EMERGENCY_CALL = 42;	// 紧急呼叫
	public static final int TPS_ALARM_JPEG_CAPTURED = 43;	// JPEG抓图完成
	public static final int TPS_ALARM_RS485_DATA = 44;	// RS485 data 返回
	public static final int TPS_ALARM_SAME_IP = 45;	// 当前设备IP已存在

	/**
	 * The TST codes start a new run at 61. TPS_ALARM_TST_NO (61) and TPS_ALARM_TST_TST_NO (70) are
	 * different values even though both are described as none.
	 */
	public static final int TPS_ALARM_TST_NO = 61;	//汽车主板无
	public static final int TPS_ALARM_TST_DISKFULL = 62;//录像硬盘满报警
	public static final int TPS_ALARM_TST_DISKERROR = 63;//录像硬盘出错报警
	public static final int TPS_ALARM_TST_RETICLEDISCONNECT = 64;//录像网络断开报警
	public static final int TPS_ALARM_TST_IPCONFLICT = 65;//录像IP冲突报警
	public static final int TPS_ALARM_TST_ILLEGEACCESS = 66;//录像非法访问报警
	public static final int TPS_ALARM_TST_VIDEOSTANDARDEXCEPTION = 67;//录像输入输出视频制式不匹配
	public static final int TPS_ALARM_TST_VIDEOEXCEPTION = 68;//录像视频异常报警
	public static final int TPS_ALARM_TST_ENCODEERROR = 69;//编码错误
	public static final int TPS_ALARM_TST_TST_NO = 70;//无
	public static final int TPS_ALARM_TST_TST_IN = 71;//入侵
	public static final int TPS_ALARM_TST_TST_MOTION = 72;//隐私模式开关
	public static final int TPS_ALARM_TST_TST_VIDEOLOSS = 73;//视频丢失
	public static final int TPS_ALARM_TST_TST_EXCEPION = 74;//异常
	public static final int TPS_ALARM_TST_TST_MASK = 75;//屏蔽


	/** 事件报警相关 */
	public static final int TPS_EVENT_NONE = 0;
	/**
	 * Event codes form a separate numbering from the alarm codes. They run from 0 to 18 and reuse
	 * numbers the alarm codes also use. For example, 9 is TPS_EVENT_RECORD_FILE_REMOVED here but
	 * TPS_ALARM_MOTION above, so a value only has meaning together with the kind of message that
	 * carried it.
	 */
	public static final int TPS_EVENT_USB_PLUGIN = 1;
	public static final int TPS_EVENT_USB_UNPLUG = 2;
	public static final int TPS_EVENT_SD1_PLUGIN = 3;
	public static final int TPS_EVENT_SD1_UNPLUG = 4;
	public static final int TPS_EVENT_SD2_PLUGIN = 5;
	public static final int TPS_EVENT_SD2_UNPLUG = 6;
	public static final int TPS_EVENT_RECORD_START = 7;
	public static final int TPS_EVENT_RECORD_FINISHED = 8;
	public final static int TPS_EVENT_RECORD_FILE_REMOVED = 9;
	public static final int TPS_EVENT_RECORD_DIR_REMOVED = 10;
	public static final int TPS_EVENT_START_UPDATE_FIRMWARE = 11;
	public static final int TPS_EVENT_UPDATE_FIRMWARE_OK = 12;
	public static final int TPS_EVENT_UPDATE_FIRMWARE_FAILED = 13;
	public static final int TPS_EVENT_UPDATE_CONFIG_OK = 14;
	public static final int TPS_EVENT_UPDATE_CONFIG_FAILED = 15;
	public static final int TPS_EVENT_REBOOT = 16;
	public static final int TPS_EVENT_GPS_INFO = 17;
	/**
	 * TPS_EVENT_OTHER (18) is the highest event code.
	 */
	public final static int TPS_EVENT_OTHER = 18;

	/** 报警主机报警分类 */
	/** 0--无任何错误 */
	public static final int md_error_null = 0;
	/** 1--接入号为空 */
	public static final int md_error_id_null = 1;
	/** 2--可视对讲名称为空 */
	public static final int md_error_name_null = 2;
	/** 3--主机设备不存在 */
	public static final int md_error_dev_notfind = 3;
	/** 4--可视对讲密码错误 */
	public static final int md_error_user_psw = 4;
	/** 5--连接不上主机 */
	public static final int md_error_connect_failed = 5;
	/** 6--其他 */
	public static final int md_error_other = 6;

	/** 可视对讲好友搜索*/
	/**  0--无任何错误 */
	public final static int sa_error_null = 0;
	/**  1--请输入接入号 */
	public final static int sa_error_id_null = 1;
	/**  2--接入号不对 */
	public final static int sa_error_dev_notfind = 2;
	/**  3--无权限接入号已加入可视通讯 */
	public final static int sa_error_no_right = 3;
	/**  4--页码错误 */
	public final static int sa_error_page = 4;
	/**  5--时间错误 */
	public final static int sa_error_time = 5;
	/**  6--其他 */
	public final static int sa_error_other = 6;

	/** 模拟码添加报警报警分类*/
	/**  1--接入号不存在或口令错误 */
	public final static int ad_error_notlogin = 1;
	/**  2--接入号错误 */
	public final static int ad_error_id = 2;
	/**  3--设备已存在 */
	public final static int ad_error_dev_exist = 3;
	/**  4--设备已锁定 */
	public final static int ad_error_dev_lock = 4;
	/**  5--账户不存在或账户和验证码不匹配 */
	public final static int ad_error_user_psw = 5;
	/**  6--其他 */
	public final static int ad_error_other = 6;
	/**  0--无任何错误 */
	public final static int ad_error_null = 0;

	/** 可视对讲用户注册报警分类*/
	/**  0--无任何错误 */
	public final static int reg_error_null = 0;
	/**  1--用户名不为字母或数字 */
	public final static int reg_error_user = 1;
	/**  2--密码不为字母或数字 */
	public final static int reg_error_password = 2;
	/**  3--验证码错误 */
	public final static int reg_error_code = 3;
	/**  4--用户名不足6个字节 */
	public final static int reg_error_user_length = 4;
	/**  5--密码不足6个字节 */
	public final static int reg_error_psw_length = 5;
	/**  6--邮箱格式错误 */
	public final static int reg_error_mail = 6;
	/**  7--手机号格式不正确 */
	public final static int reg_error_phone = 7;
	/**  8--用户名已经存在 */
	public final static int reg_error_user_exist = 8;
	/**  9--其他 */
	public final static int reg_error_other = 9;

	/** 可视对讲登陆报警分类*/
	/**  0-- 无任何错误*/
	public final static int dm_error_null = 0;
	/**  1-- 客户未登陆*/
	public final static int dm_error_user_not_login = 1;
	/**  2-- 网络错误*/
	public final static int dm_error_network = 2;
	/**  3-- 其他错误*/
	public final static int dm_error_other = 3;

	/** 可视对讲注销报警分类*/
	/**  0-- 无任何错误*/
	public final static int df_error_null = 0;
	/**  1-- 好友账号错误*/
	public final static int df_error_friend_invalidate = 1;
	/**  2-- 对方账号非您的好友账号*/
	public final static int df_error_not_friend = 2;
	/**  3-- 网络错误*/
	public final static int df_error_netword = 3;
	/**  4-- 其他错误*/
	public final static int df_error_other = 4;

	/** 可视对讲发送消息报警分类*/
	/**  -10-- 请您先登录可视账号*/
	public final static int sm_error_user_not_login = -10;
	/**  -11-- 您的账号已过期，请更新好友关系*/
	public final static int sm_error_friend_invalidate = -11;
	/**  -12-- 您的账号已被删除*/
	public final static int sm_error_friend_null = -12;
	/**  -13-- 消息内容为空*/
	public final static int sm_error_msg_null = -13;
	/**  -14-- 发消息网络错误*/
	public final static int sm_error_network = -14;
	/**  -15-- 其他错误*/
	public final static int sm_error_other = -15;

	/** 可视对讲好友添加报警分类*/
	/**  0-- 无任何错误*/
	public final static int af_error_null = 0;
	/**  1-- 您尚未登录*/
	public final static int af_error_friend_not_login = 1;
	/**  2-- 好友账号不存在*/
	public final static int af_error_friend_not_find = 2;
	/**  3-- 您的好友关系已过期，请更新好友关系*/
	public final static int af_error_friend_null = 3;
	/**  4-- 好友已添加*/
	public final static int af_error_friend_add = 4;
	/**  5-- 网络错误*/
	public final static int af_error_netword = 5;
	/**  6-- 其他错误*/
	public final static int af_error_other = 6;

	/** 可视对讲帐号验证报警分类*/
	/**  0-- 无任何错误*/
	public final static int ac_error_null = 0;
	/**  1-- 用户账号未登陆*/
	public final static int ac_error_user_not_login = 1;
	/**  2-- 账号错误*/
	public final static int ac_error_auth_invalidate = 2;
	/**  3-- 好友不是您的好友*/
	public final static int ac_error_friend_null = 3;
	/**  4-- 网络错误*/
	public final static int ac_error_netword = 4;
	/**  5-- 其他错误*/
	public final static int ac_error_other = 5;

	/** oss回放*/
	/**  0-- 无任何错误*/
	public final static int oss_error_null = 0;
	/**  1-- 设备不存在或错误*/
	public final static int oss_error_dev_not_find = 1;
	/**  2-- A006版本设备不支持，请更新设备模块版本*/
	public final static int oss_error_dev_not_pay = 2;
	/**  3-- 请求参数错误，回放失败*/
	public final static int oss_error_param_invalidate = 3;
	/**  4-- 请求数据失败，回放失败*/
	public final static int oss_error_req_failed = 4;
	/**  5-- oss_error_stop_failed*/
	public final static int oss_error_stop_failed = 5;
	/**  6-- oss_error_search_failed*/
	public final static int oss_error_search_failed = 6;
	/**  7-- oss_error_download_failed*/
	public final static int oss_error_download_failed = 7;
	/**  8-- 删除文件失败，无权访问或者文件不存在*/
	public final static int oss_error_del_failed = 8;
	
	
	/**  设置是否轮询查询 在线状态*/
	public static boolean IS_CHECK_DEVICE_ONLINE = false;
	/**  设置是否全部展开设备列表*/
	public static boolean IS_DEVICE_LIST_EXPAND = true;
	// 灵活的音频采样大小   暂时为1024大小
	public static final int DEFAULT_AUDIO_SAMPLE_SIZE = 1024;

	/** 音频编码类型 */
	public static final String AUDIO_TYPE_AAC = "AAC";
	/**
	 * Codec names are upper-case strings, and String.equals is case-sensitive, so a name such as
	 * "aac" would not match AUDIO_TYPE_AAC.
	 */
	public static final String AUDIO_TYPE_PCMU = "PCMU";
	public static final String AUDIO_TYPE_G711 = "G711";

	/** 云台控制命令 */
	public static final int DEF_MOVE_SPEED = 5; // 云台默认移动速度

	/** 云台默认停止移动延迟时间 */
    public static final int DEFAULT_PTZ_DELAYED = 3 * 1000;   // 3 seconds
    /** 透传码流 */
    public static final String PTZ_GFP_T = "trans";
    public static final String PTZ_LEFT = "left";
    public static final String PTZ_DECCLOSE = "left";
    public static final String PTZ_RIGHT = "right";
    public static final String PTZ_UP = "up";
    public static final String PTZ_DOWN = "down";

    /**
     * Each diagonal command joins a horizontal and a vertical direction with an underscore,
     * horizontal first, as in "left_up".
     */
    public static final String PTZ_LEFT_UP = "left_up";
    public static final String PTZ_LEFT_DOWN = "left_down";
    public static final String PTZ_RIGHT_UP = "right_up";
    public static final String PTZ_RIGHT_DOWN = "right_down";

    public static final String PTZ_AUTO = "auto";
    public static final String PTZ_AUTOSTOP = "auto_stop";
    /**
     * Zoom, focus and iris commands come in add/decrease pairs. The zoom strings are lower-case,
     * while the focus and iris strings are mixed-case and end in AutoOff, so keep their exact
     * spelling and case when editing them.
     */
    public static final String PTZ_ZOOMADD = "zoomtele";
    public static final String PTZ_ZOOMDEC = "zoomwide";
    public static final String PTZ_FOCUSADD = "FocusFarAutoOff";
    public static final String PTZ_FOCUSDEC = "FocusNearAutoOff";
    public static final String PTZ_IRISADD = "IrisOpenAutoOff";
    public static final String PTZ_IRISDEC = "IrisCloseAutoOff";
    public static final String PTZ_DEVOPEN = "left";
    public static final String PTZ_STOP = "stop";
    /**
     * Of the preset commands, setpreset, clearpreset and callpreset are lower-case, while
     * GetPresetList is mixed-case.
     */
    public static final String PTZ_SETPOINT = "setpreset";
    public static final String PTZ_CLEARPOINT = "clearpreset";
    public static final String PTZ_GETPOINT = "GetPresetList";
    public static final String PTZ_GOTOPOINT = "callpreset";

}
