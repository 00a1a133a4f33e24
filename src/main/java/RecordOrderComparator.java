import javax.microedition.rms.RecordComparator;

final class RecordOrderComparator implements RecordComparator {

            private final SavedDevicesList list;

            RecordOrderComparator(SavedDevicesList list) {                
                this.list = list;
            }

            /**
             * Orders records by the name read from each one. The result passes through a field of
             * the list, so if reading a name throws, the previous comparison's result is returned.
             */
            public final int compare(byte[] a, byte[] b)  {
                try {
                    SavedDevicesList.setCompareResult(list, SavedDevicesList.readName(a).compareTo(SavedDevicesList.readName(b)));
                }catch(Exception e) {
                }

                if (SavedDevicesList.getCompareResult(list) == 0) {
                    return EQUIVALENT;
                }else if (SavedDevicesList.getCompareResult(list) < 0) {
                    return PRECEDES;
                }else {
                    return FOLLOWS;
                }
            }
        }
