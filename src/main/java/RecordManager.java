/*
 * Stores settings and pictures as records in a named MIDP RecordStore; each call opens the store,
 * works on it and closes it again. A settings record starts with the string cp, followed by
 * colors, name, email and addresses. A picture record starts with its name, followed by a
 * length-prefixed PNG. Pictures are found by scanning all records and comparing the leading
 * string, while settings are read and overwritten at record ID 1. Failures are caught and turned
 * into false, 0 or null, so callers never see an exception.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.sourceforge.mobilebio.png.Encoder;

// All interaction with the RecordStore.
public class RecordManager
{
    // Deletes the RecordStore.
    public static boolean deleteRecordStore(String rs)
    {
        // Returns false on any RecordStoreException, including a store that does not exist or is
        // still open.
        try
        {
            RecordStore.deleteRecordStore(rs);
            return true;
        }
        catch (RecordStoreException rse)
        {
            return false;
        }
    }

    // Returns the space still available to rs.
    public static int getRecordStoreSize(String rs)
    {
        RecordStore myStore = null;
        int avail = 0;

        try
        {
            // Passing false means the store is not created here; a missing store yields 0, the
            // same as a full one.
            myStore = RecordStore.openRecordStore(rs, false);
            // Bytes still free for this store, as reported by the platform.
            avail = myStore.getSizeAvailable();
            myStore.closeRecordStore();
            return avail;
        }
        catch (RecordStoreException rse)
        {
            return 0;
        }
    }

    
    // Populates the list list with the files saved in rs.
    public static void recordList(String rs, List list)
    {
        RecordStore myStore = null;
        byte input[];


        try
        {
        
            String name;
            myStore = RecordStore.openRecordStore(rs, false);
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;
            // No filter or comparator is given, so records come in an order the platform chooses.
            RecordEnumeration re = myStore.enumerateRecords(null, null, true);
            // The count is taken once before the loop, and the loop then reads exactly that many
            // IDs.
            int num = re.numRecords();
            for (int i=0; i<num; i++) {
                int nextRecordId = re.nextRecordId();
                input = myStore.getRecord(nextRecordId);
                bais = new ByteArrayInputStream(input);
                dis = new DataInputStream(bais);
                // Only the leading name is read; the picture bytes are left unread.
                name = dis.readUTF();
                // Skips the settings record. Inserting at size-1 keeps the placeholder last:
                // starting from one entry, a is inserted at 0 and b at 1, giving a, b,
                // placeholder.
                if (!name.equals("cp"))
                    list.insert(list.size()-1, name, null);
            }
            dis.close();
            bais.close();
            myStore.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }
    
    // Records settings needed to store to the database.
    public static boolean recordSettings(String rs, ColorBox color[], String names[],
    String emails[], Vector addresses)
    {
        // Opens with create set to true, so this is the method that can make the store. Each call
        // appends a new record; getSettings and overwriteRecordSettings use ID 1, which in a new
        // store is the first record added.
        RecordStore myStore = null;
       
        byte output[];
        
        try
        {
        
            myStore = RecordStore.openRecordStore(rs, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Layout: "cp", then red, green, blue ints per color, the sender's name and email, the
            // count of addresses, then each address as UTF. getSettings reads in exactly this
            // order.
            dos.writeUTF("cp");
            // No color count is written, so the reader must pass an array of the same length;
            // three colors take 36 bytes after cp.
            for (int i=0; i<color.length; i++)
            {
                dos.writeInt(color[i].getRed());
                dos.writeInt(color[i].getGreen());
                dos.writeInt(color[i].getBlue());
            }
            // Only element 0 of names and emails is stored. The arrays act as single-value holders.
            dos.writeUTF(names[0]);
            dos.writeUTF(emails[0]);

            // The count comes first so the reader knows how many strings follow; an empty Vector
            // writes just 0.
            dos.writeInt(addresses.size());
            for (int i=0; i<addresses.size(); i++)
            {
                // A non-String element throws ClassCastException, which makes the method return
                // false.
                dos.writeUTF((String)addresses.elementAt(i));
            }
            dos.flush();
            dos.close();
            
            // toByteArray is called after close, and close flushes, so all written bytes are
            // included.
            output = baos.toByteArray();
            myStore.addRecord(output, 0, output.length);
            baos.close();
            myStore.closeRecordStore();
            return true;
        }
        catch(Exception e)
        {
            return false;
        }

    }
    
    // Records over the original settings in the DB.
    public static boolean overwriteRecordSettings(String rs, ColorBox color[], String names[],
    String emails[], Vector addresses)
    {
        RecordStore myStore = null;
       
        byte output[];
        
        try
        {
        
            // The store is opened without create, and setRecord on ID 1 throws if that record is
            // absent, so both cases return false.
            myStore = RecordStore.openRecordStore(rs, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF("cp");
            for (int i=0; i<color.length; i++)
            {
                dos.writeInt(color[i].getRed());
                dos.writeInt(color[i].getGreen());
                dos.writeInt(color[i].getBlue());
            }
            dos.writeUTF(names[0]);
            dos.writeUTF(emails[0]);

            dos.writeInt(addresses.size());
            for (int i=0; i<addresses.size(); i++)
            {
                dos.writeUTF((String)addresses.elementAt(i));
            }
            dos.flush();
            dos.close();
            
            output = baos.toByteArray();
            // Replaces record 1 as a whole, so the new data may be longer or shorter than the old.
            myStore.setRecord(1, output, 0, output.length);
            baos.close();
            myStore.closeRecordStore();
            return true;
        }
        catch(Exception e)
        {
            return false;
        }

    }
    
    
    
    // Gets the saved settings from rs.
    public static boolean getSettings(String rs, ColorBox color[], String names[],
    String emails[], Vector addresses)
    {
        // Fills the caller's arrays and Vector in place, and each color element must already
        // exist. A failure part way through returns false with the earlier values already written.
        RecordStore myStore = null;
        
        byte input[];
        
        try
        {
            myStore = RecordStore.openRecordStore(rs, false);
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;

            input = myStore.getRecord(1);
            bais = new ByteArrayInputStream(input);
            dis = new DataInputStream(bais);

            dis.readUTF();  // 'cp' is to be ignored.
            for (int i=0; i<color.length; i++)
            {
                color[i].setRed(dis.readInt());
                color[i].setGreen(dis.readInt());
                color[i].setBlue(dis.readInt());
            }
                names[0] = dis.readUTF();
                emails[0] = dis.readUTF();
            // This is the count written by recordSettings; this many UTF strings follow.
            int size = dis.readInt();
            
            for (int i=0; i<size; i++)
            {
                // Entries are appended and addresses is not cleared first, so the caller passes
                // an empty Vector.
                addresses.addElement(dis.readUTF());
            }
            dis.close();
            bais.close();
            myStore.closeRecordStore();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    // Adds a picture Image to rs.  Assigns that picture the name name.
    public static boolean addRecord(String rs, String name, Image image)
    {
        // Opens without create, so the store must already exist, as made by recordSettings. No
        // duplicate check is done here; a second record with the same name is simply added.
        RecordStore myStore = null;
       
        byte output[];
        
        try
        {
            myStore = RecordStore.openRecordStore(rs, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The name comes first so the scanning methods can match it with a single readUTF.
            dos.writeUTF(name);
            
            byte[] imagePNG = Encoder.toPNG(image);
            // The length prefix tells openRecord how many PNG bytes to read back.
            dos.writeInt(imagePNG.length);
            dos.write(imagePNG);
            
            dos.flush();
            dos.close();
            
            output = baos.toByteArray();
            myStore.addRecord(output, 0, output.length);
            baos.close();
            myStore.closeRecordStore();
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    // Deletes the picture with name name from rs.
    public static boolean deleteRecord(String rs, String name)
    {
        // Deletes only the first record whose leading string equals name; returns false if none
        // matches or anything fails.
        RecordStore myStore = null;
       
        byte input[];
        
        try
        {
            myStore = RecordStore.openRecordStore(rs, false);
            RecordEnumeration re = myStore.enumerateRecords(null, null, true);
            int num = re.numRecords();
            for (int i=0; i<num; i++) {
                int nextRecordId = re.nextRecordId();
                input = myStore.getRecord(nextRecordId);
                ByteArrayInputStream bais = new ByteArrayInputStream(input);
                DataInputStream dis = new DataInputStream(bais);
                // The settings record also begins with cp, so a name of cp matches it here.
                String str = dis.readUTF();
                if (str.equals(name))
                {
                    dis.close();
                    bais.close();
                    myStore.deleteRecord(nextRecordId);
                    myStore.closeRecordStore();
                    return true;
                }
            }
            myStore.closeRecordStore();
            return false;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    
    // Gets the picture name from rs.
    public static Image openRecord(String rs, String name)
    {
        // Returns null when no record matches or on any failure.
        RecordStore myStore = null;
       
        byte input[];
        Image image = null;
        
        try
        {
            myStore = RecordStore.openRecordStore(rs, false);
            RecordEnumeration re = myStore.enumerateRecords(null, null, true);
            int num = re.numRecords();
            for (int i=0; i<num; i++) {
                int nextRecordId = re.nextRecordId();
                input = myStore.getRecord(nextRecordId);
                ByteArrayInputStream bais = new ByteArrayInputStream(input);
                DataInputStream dis = new DataInputStream(bais);
                String str = dis.readUTF();
                if (str.equals(name))
                {
                    // Reads the length written by addRecord or overwriteRecord and sizes the
                    // buffer to it; a 1000-byte PNG gives a 1000-byte array.
                    int l = dis.readInt();
                    byte[] imagePNG = new byte[l];
                    dis.read(imagePNG);
                    image = Encoder.toImage(imagePNG);
                    dis.close();
                    bais.close();
                    myStore.closeRecordStore();
                    return image;
                }
            }
            myStore.closeRecordStore();
            return image;
        }
        catch(Exception e)
        {
            return image;
        }
    }

    // Overwrites the picture name in rs with the picture contained in the image
    // Image.
    public static boolean overwriteRecord(String rs, String name, Image image)
    {
        // Rewrites the first record whose name matches, keeping its record ID and name.
        RecordStore myStore = null;
       
        byte input[];
        byte output[];
        
        try
        {
            myStore = RecordStore.openRecordStore(rs, false);
            RecordEnumeration re = myStore.enumerateRecords(null, null, true);
            int num = re.numRecords();
            for (int i=0; i<num; i++) {
                int nextRecordId = re.nextRecordId();
                // Each record is parsed afresh, and only the leading string decides a match.
                input = myStore.getRecord(nextRecordId);
                ByteArrayInputStream bais = new ByteArrayInputStream(input);
                DataInputStream dis = new DataInputStream(bais);
                String str = dis.readUTF();
                if (str.equals(name))
                {
                    dis.close();
                    bais.close();
                    
                    // The whole record is rebuilt in the same layout addRecord uses: name, length,
                    // then PNG bytes.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    dos.writeUTF(name);

                    byte[] imagePNG = Encoder.toPNG(image);
                    dos.writeInt(imagePNG.length);
                    dos.write(imagePNG);

                    dos.flush();
                    dos.close();                    
                    
                    output = baos.toByteArray();
                    // setRecord replaces the data under the same ID found by the scan.
                    myStore.setRecord(nextRecordId, output, 0, output.length);
                    baos.close();
                    myStore.closeRecordStore();
                    return true;
                }
            }
            myStore.closeRecordStore();
            // If no record has that name, nothing is written and false is returned.
            return false;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    // Checks whether a picture named name exists in rs.  Does not change the
    // contents of rs.
    public static boolean recordExists(String rs, String name)
    {
        // Used before saving to reject a name already in use; returns false when the store is
        // missing or can't be read, so a failure looks like a free name.
        RecordStore myStore = null;
       
        byte input[];
        try
        {
            myStore = RecordStore.openRecordStore(rs, false);
            RecordEnumeration re = myStore.enumerateRecords(null, null, true);

            int num = re.numRecords();
            for (int i=0; i<num; i++) {
                int nextRecordId = re.nextRecordId();
                input = myStore.getRecord(nextRecordId);
                ByteArrayInputStream bais = new ByteArrayInputStream(input);
                DataInputStream dis = new DataInputStream(bais);
                // The comparison is exact, so names differing only in case count as different.
                String str = dis.readUTF();
                if (str.equals(name))
                {
                    dis.close();
                    bais.close();
                    myStore.closeRecordStore();
                    return true;
                }
            }
            myStore.closeRecordStore();
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
