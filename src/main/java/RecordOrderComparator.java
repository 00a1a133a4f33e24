import javax.microedition.rms.RecordComparator;

final class RecordOrderComparator implements RecordComparator {

            private final SavedDevicesList o;

            RecordOrderComparator(SavedDevicesList o) {                
                this.o = o;
            }

            /**
             * Orders records by the name read from each one. The result passes through a field of
             * o, so if reading a name throws, the previous comparison's result is returned.
             */
            public final int compare(byte[] a, byte[] b)  {
                try {
                    SavedDevicesList.setRecordIndex(o, SavedDevicesList.readName(a).compareTo(SavedDevicesList.readName(b)));
                }catch(Exception e) {
                }

                if (SavedDevicesList.getRecordIndex(o) == 0) {
                    return EQUIVALENT;
                }else if (SavedDevicesList.getRecordIndex(o) < 0) {
                    return PRECEDES;
                }else {
                    return FOLLOWS;
                }
            }
        }
