package driveinfo;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.awt.Component;
import java.io.IOException;

public class RaidDevice extends Device {

    public RaidDevice(Component creater, String ip, int port, int uid, int deviceID, byte clientType, boolean ssl) throws AgentException, EIException, IOException {
        super(creater, ip, port, uid, deviceID, clientType, ssl);
    }

    /**
     * Reads controller, channel, enclosure and disk data, then turns statistics on. They are
     * enabled for target 0 always, and also for target 2 on redundant controllers. A failed read
     * is thrown on to the caller.
     */
    public void initRaid() throws Exception {
        initControllerPagesData();
        initLDOpProperty(false);
        initAllChannels();
        initPeripheralDevice();
        initAllSAFTEDevices();
        initAllDisks();
        initAllSAFTEDevices();

        if (isRedundantEnabled()) {
            setStatistics(true, (byte) 0);
            setStatistics(true, (byte) 2);
        } else {
            setStatistics (true, (byte) 0);
        }
    }
}
