/*
 * Keeps a serializable list of arbitrary objects that can be saved to an encrypted file and loaded
 * back. save writes the list with Java object serialization, encrypts the bytes with a key built
 * from XorDecoder.tableA, and writes the file. open reads the file, decrypts it with the same key
 * and deserializes a MRGSList. The two sides agree only when both the key and the class's
 * serialVersionUID match.
 */
package games.my.mrgs;

import android.util.Log;

import games.my.mrgs.internal.XorDecoder;
import games.my.mrgs.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class MRGSList
extends java.util.ArrayList<Object>
{
    // Members ***************************************************************

    private static final long serialVersionUID = 1L;

    // Public members ********************************************************

    public MRGSList()
    {
        super();
    }

    @SuppressWarnings("unused")
    public MRGSList(int minimumInitialCapacity)
    {
        super(minimumInitialCapacity);
    }

    /**
     * Returns null if the file cannot be read, if decryption gives null, or if deserialization
     * fails for any reason; ok separates a finished read from one that threw. Every element class
     * must be loadable when the file is opened.
     */
    public static MRGSList open(String filename)
    {
        byte[] data = FileUtils.readFile(filename);
        if (data != null)
        {
            String fn = XorDecoder.decode(XorDecoder.tableA);
            byte[] pwd = fn.getBytes();
            data = CryptoUtils.decryptTrimmed(data, pwd);
            if (data != null)
            {
                boolean ok = false;
                MRGSList list = null;
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                ObjectInputStream s = null;
                try
                {
                    s = new ObjectInputStream(in);
                    // If the file holds some other type, the cast throws ClassCastException, and
                    // the general Exception catch logs it.
                    list = (MRGSList)s.readObject();
                    ok = true;
                }
                catch (StreamCorruptedException sce)
                {
                    Log.e(MRGSLog.LOG_TAG, sce.getMessage(), sce);
                }
                catch (OptionalDataException e)
                {
                    Log.e(MRGSLog.LOG_TAG, e.getMessage(), e);
                }
                catch (ClassNotFoundException e)
                {
                    Log.e(MRGSLog.LOG_TAG, e.getMessage(), e);
                }
                catch (IOException io)
                {
                    Log.e(MRGSLog.LOG_TAG, io.getMessage(), io);
                }
                catch (Exception ex)
                {
                    Log.e(MRGSLog.LOG_TAG, ex.getMessage(), ex);
                }
                catch (Throwable th)
                {
                    Log.e(MRGSLog.LOG_TAG, th.getMessage(), th);
                }
                if (ok)
                    return list;
            }
        }
        return null;
    }

    /**
     * Errors are logged and never thrown to the caller.
     */
    public void save(String filename)
    {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        java.io.ObjectOutputStream o = null;

        try
        {
            o = new java.io.ObjectOutputStream(buffer);
        }
        catch (IOException io)
        {
            Log.e(MRGSLog.LOG_TAG, io.getMessage(), io);
        }
        if (o != null)
        {
            try
            {
                o.writeObject(this);
            }
            catch (IOException io)
            {
                Log.e(MRGSLog.LOG_TAG, io.getMessage(), io);
                // A partly written list must not replace the saved file.
                return;
            }
        }
        // encryptSafe uses the same key that open passes to decryptTrimmed.
        byte[] data = CryptoUtils.encryptSafe(buffer.toByteArray(), XorDecoder.decode(XorDecoder.tableA).getBytes());
        FileUtils.writeFile(data, filename);
    }
}
