// Stand-in for the device's MMI system service, which alone may write the power nodes (sysfs
// files) on the handheld. Here it writes and reads the files it is given. Runs and tests register
// it under MmiUtil's service name, under Robolectric with ShadowServiceManager.addBinderService.
package mmi;

import android.os.RemoteException;

import com.weldazo.IMmiDevice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MmiDeviceService extends IMmiDevice.Stub {
    @Override
    public void writeToFile(String path, String value) throws RemoteException {
        try {
            Files.write(Paths.get(path), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Write " + path + " failed", e);
        }
    }

    @Override
    public String readToFile(String path) throws RemoteException {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Read " + path + " failed", e);
        }
    }

    @Override
    public void writeForBackNode(String node, String value) throws RemoteException {
        writeToFile(node, value);
    }

    @Override
    public String readBackNode(String node) throws RemoteException {
        return readToFile(node);
    }
}
