/*
 * Assembles a multipart/form-data body once, in the constructor, and posts it each time send() is
 * called. The constructor writes one boundary-delimited part per Hashtable entry in enumeration
 * order, then the file part with its filename and Content-Type headers, then the closing boundary,
 * with all text encoded as UTF-8. send() uses only the stored URL and body bytes, so it can be
 * called again. Each call opens a read-write connection, posts the body, checks the status and
 * collects the reply, closing whatever it opened in finally.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * POST of a multipart/form-data body: one part for each entry of the Hashtable, then the file
 * part. send() returns the reply's body; a reply other than 200 throws IOException.
 */
public class HttpMultipartRequest
{

	/**
	 * Field values or file bytes that contain this text would split the body in the wrong places;
	 * send() announces the same constant in its Content-Type header.
	 */
	private static final String BOUNDARY = "----------PaintMultipartBoundary";

	private String url;

	private byte[] postBytes;


	public HttpMultipartRequest(String url, Hashtable params, String fileField, String fileName, String fileType, byte[] fileBytes) throws IOException
	{
		this.url = url;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		Enumeration keys = params.keys();
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			bos.write(("--"+BOUNDARY+"\r\nContent-Disposition: form-data; name=\""+key+"\"\r\n\r\n"+
					   params.get(key)+"\r\n").getBytes("UTF-8"));
		}

		bos.write(("--"+BOUNDARY+"\r\nContent-Disposition: form-data; name=\""+fileField+"\"; filename=\""+fileName+"\"\r\n"+
				   "Content-Type: "+fileType+"\r\n\r\n").getBytes("UTF-8"));
		bos.write(fileBytes);
		bos.write(("\r\n--"+BOUNDARY+"--\r\n").getBytes("UTF-8"));

		postBytes = bos.toByteArray();
	}

	public byte[] send() throws IOException
	{
		HttpConnection hc = null;
		OutputStream os = null;
		InputStream is = null;

		try
		{
			hc = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
			hc.setRequestMethod(HttpConnection.POST);
			hc.setRequestProperty("Content-Type", "multipart/form-data; boundary="+BOUNDARY);
			hc.setRequestProperty("Content-Length", String.valueOf(postBytes.length));

			os = hc.openOutputStream();
			os.write(postBytes);
			// The stream is closed and set to null before the status is read, so finally does not
			// close it a second time.
			os.close();
			os = null;

			int code = hc.getResponseCode();
			if(code != HttpConnection.HTTP_OK)
				throw new IOException("HTTP "+code);

			is = hc.openInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while((n = is.read(buffer)) != -1)
				bos.write(buffer, 0, n);

			return bos.toByteArray();
		}
		finally
		{
			if(os != null)
				os.close();
			if(is != null)
				is.close();
			if(hc != null)
				hc.close();
		}
	}

}
