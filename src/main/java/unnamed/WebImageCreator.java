package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class WebImageCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The reader reads the object header and gives the end position of its data.
        int end = SafeParcelReader.囧氼囧嘦(parcel);
        int versionCode = 0;
        Uri uri = null;
        // Missing fields keep their defaults: 0 for numbers, null for the uri.
        int width = 0;
        int height = 0;

        // Reads the fields in any order by id: 1 version, 2 uri, 3 width, 4 height. Unknown ids
        // are skipped, so data written with extra fields still reads.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.嘦氼氼囧怹氼怹氼(parcel);
            switch(SafeParcelReader.氼囧氼氼嘦囧(header)) {
                case 1:
                    versionCode = SafeParcelReader.嘦怹氼囧嘦(parcel, header);
                    break;
                case 2:
                    uri = SafeParcelReader.嘦怹怹囧嘦(parcel, header, Uri.CREATOR);
                    break;
                case 3:
                    width = SafeParcelReader.嘦怹氼囧嘦(parcel, header);
                    break;
                case 4:
                    height = SafeParcelReader.嘦怹氼囧嘦(parcel, header);
                    break;
                default:
                    SafeParcelReader.嘦囧怹怹囧氼囧氼囧怹(parcel, header);
            }
        }

        // Checks that reading stopped exactly at the end position.
        SafeParcelReader.氼氼怹囧氼嘦怹嘦(parcel, end);
        return new WebImage(versionCode, uri, width, height);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a WebImage array of the given size, as Parcelable.Creator requires.
        return new WebImage[size];
    }
}
