/*
 * Gives data classes two ways to be encoded: XML through an XStream instance that each object
 * builds in its constructor, and fixed-size binary through the ByteBuffer hooks, which here return
 * null or 0 until a subclass overrides them. Serializing collapses doubled underscores and can
 * prepend an XML declaration, and parsing collapses them before handing the text to XStream. The
 * XStream instance is shared state: the list overloads register aliases on it that stay for every
 * later call on the same object. getBufByLen is the helper subclasses use to pad strings into
 * fixed-width byte fields.
 */
package ipc.android.sdk.com;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 *XML序列化方式
 */
@XStreamAlias("AbstractDataSerialBase")
@TargetApi(9)
public abstract class AbstractDataSerialBase implements IDataSerialBase{
	
	/**
	 * mDefaultCharset and mDefaultHead below are computed from this name once, in declaration
	 * order, so changing it afterwards leaves them unchanged.
	 */
	@XStreamOmitField
	protected String mDefaultEncodeName = "UTF-8";//默认编码名为"UTF-8"
	@XStreamOmitField
	protected Charset mDefaultCharset = Charset.forName(mDefaultEncodeName);//默认编码字符集为"UTF-8"
	
	@XStreamOmitField
	protected boolean mIsAddHead = true;//是否添加"<?xml version="1.0" encoding="UTF-8"?>"
	@XStreamOmitField
	protected String mDefaultHead = "<?xml version=\"1.0\" encoding=\""+mDefaultEncodeName+"\"?>\n";//"<?xml version="1.0" encoding="UTF-8"?>"
	@XStreamOmitField
	protected XStream mXStream = null;
	
	/**
	 * Permissions start from NONE, so when reading XML only null, primitives, arrays, String, the
	 * Collection and Map hierarchies, subclasses of this class and types under ipc.android.sdk.com
	 * are accepted; XStream rejects any other type.
	 */
	public AbstractDataSerialBase(){
		mXStream = new XStream(new DomDriver(mDefaultEncodeName));
		mXStream.alias(getClass().getSimpleName(), getClass());//若不标注"XStreamAlias"标签使用此
		mXStream.autodetectAnnotations(true);
		mXStream.addPermission(NoTypePermission.NONE);
		mXStream.addPermission(NullPermission.NULL);
		mXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		mXStream.addPermission(ArrayTypePermission.ARRAYS);
		mXStream.allowTypes(new Class[]{String.class});
		mXStream.allowTypeHierarchy(Collection.class);
		mXStream.allowTypeHierarchy(Map.class);
		mXStream.allowTypeHierarchy(AbstractDataSerialBase.class);
		mXStream.allowTypesByWildcard(new String[]{"ipc.android.sdk.com.**"});
	}

	public void addHead(boolean isAddHead) {
		mIsAddHead = isAddHead;
	}

	@Override
	public Object byteBufferToObject(ByteBuffer buf) {
		return null;
	}

	@Override
	public Object fromXML(byte[] bXml) {
		Object obj = null;
		if(mXStream != null && bXml != null){
			// Collapses every double underscore to one before parsing, the same replacement
			// toXMLString applies when writing.
			String srXml = (new String(bXml,mDefaultCharset)).replaceAll("__", "_");//还原被转义的下划线
			obj = mXStream.fromXML(srXml);
		}
		return obj;
	}

	@SuppressLint("NewApi")
	@Override
	public Object fromXML(byte[] bXml, String rootName) {
		Object obj = null;
		if(mXStream != null && bXml != null){
			String srXml = (new String(bXml,mDefaultCharset)).replaceAll("__", "_");//还原被转义的下划线
			// Both aliases stay registered on mXStream after this call, so a root element with
			// this name is read as a List and its Device children as Device objects, here and in
			// later calls.
			mXStream.alias(rootName, java.util.List.class);//若不标注"XStreamAlias"标签使用此
			mXStream.alias("Device", Device.class);//若不标注"XStreamAlias"标签使用此
			obj = mXStream.fromXML(srXml);
		}
		return obj;
	}

	/**
	 * Copies bBuffer into a zero-filled buffer of exactly len bytes and rewinds it, so a later put
	 * copies all len bytes, padding included; a bBuffer longer than len throws
	 * BufferOverflowException. Example: 7 bytes with len 256 give 7 data bytes followed by 249
	 * zeros.
	 */
	protected ByteBuffer getBufByLen(byte[] bBuffer,int len){
		ByteBuffer buf = ByteBuffer.allocate(len);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(bBuffer);
		buf.rewind();
		return buf;
	}
	
	/**
	 * True only when the exact declaration string, trailing newline included, occurs somewhere in
	 * srCont; null gives false.
	 */
	protected boolean haveHead(String srCont) {
		return (srCont != null?(srCont.indexOf(mDefaultHead)):-1) >=0 ? true : false;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bOrder) {
		return null;
	}
	
	@Override
	public int sizeOf() {
		return 0;
	}

	@Override
	public byte[] toXML() {
		// A null from toXMLString passes through as null; otherwise the text is encoded with the
		// default charset.
		String srXml = toXMLString();
		return srXml == null ? null: srXml.getBytes(mDefaultCharset);
	}

	@Override
	public byte[] toXML(List<AbstractDataSerialBase> outList, String rootName) {
		String srXml = toXMLString(outList,rootName);
		return srXml == null ? null: srXml.getBytes(mDefaultCharset);
	}
	
	public String toXMLString() {
		String srXml = null;
		if(mXStream != null){
            srXml = mXStream.toXML(this);
            if(srXml != null){
                srXml = srXml.replaceAll("__", "_");
                System.out.println(srXml);
                // The declaration is added only when mIsAddHead is set and the text does not
                // already contain it.
                if(mIsAddHead && !haveHead(srXml)){
                    srXml = mDefaultHead + srXml;//添加"<?xml version="1.0" encoding="UTF-8"?>"
                }
            }
			
		}
		return srXml;
	}
	
	public String toXMLString(List<AbstractDataSerialBase> outList, String rootName) {
		String srXml = null;
		if(mXStream != null){
			// Registers rootName as the alias for List on the shared mXStream, so the list is
			// written under that root element; the alias persists for later calls.
			mXStream.alias(rootName, java.util.List.class);//若不标注"XStreamAlias"标签使用此
			srXml = mXStream.toXML(outList);
			if(srXml != null){
                srXml = srXml.replaceAll("__", "_");
                System.out.println(srXml);
                if(mIsAddHead && !haveHead(srXml)){
                    srXml = mDefaultHead + srXml;//添加"<?xml version="1.0" encoding="UTF-8"?>"
                }
            }
		}
		return srXml;
	}
}
