/*
 * Dated entry holding an ordered list of photo strings, where entries that CommonUtils.isEmptyStr
 * reports as empty act as free slots. addPhoto reuses the first such slot before appending,
 * setPhoto writes by index, and size counts only non-empty entries, so size can be less than the
 * list length.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

public class Photo extends ScheduledEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ArrayList<String> _photoList;

    public Photo(Calendar date)
    {
        this(date, -1);
    }

    public Photo(Calendar date, long identity)
    {
        super(date, identity);
        _photoList = new ArrayList<String>();
    }

    public String getPhoto(int index)
    {
        // An index at or past the end returns an empty string instead of throwing; a negative
        // index still reaches get and throws IndexOutOfBoundsException.
        if (index < _photoList.size())
        {
            return _photoList.get(index);
        }
        return "";
    }

    public void setPhoto(int index, String photo)
    {
        if (index < _photoList.size())
        {
            _photoList.set(index, photo);
        }
        else if (index < 3)
        {
            // An index past the end but below 3 appends at the end, not at that index: on an empty
            // list, setPhoto(2, x) puts x at position 0.
            _photoList.add(photo);
        }
    }

    public void addPhoto(String photo)
    {
        boolean isExist = false;
        for (int i = 0; i < _photoList.size(); i++)
        {
            if(CommonUtils.isEmptyStr(_photoList.get(i)))
            {
                _photoList.set(i, photo);
                isExist = true;
                break;
            }
        }

        // No empty slot was found, so the photo is appended; this path sets no limit on list
        // length.
        if(!isExist)
        {
            _photoList.add(photo);
        }
    }

    public boolean remove(int index)
    {
        boolean hasRemoved = false;
        if (index < _photoList.size())
        {
            // ArrayList.remove shifts the later photos down one index, unlike blanking the slot
            // with an empty string.
            _photoList.remove(index);
            hasRemoved = true;
        }
        return hasRemoved;
    }

    public void clear()
    {
        _photoList.clear();
    }

    public int size()
    {
        int size = 0;

        for(String photo : _photoList)
        {
            if(CommonUtils.isEmptyStr(photo))
            {
                // The decrement cancels the increment below, so empty entries add nothing: for
                // entries a, empty, b the result is 2.
                size--;
            }
            size++;
        }

        return size;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(super.toString());
        b.append("[");
        b.append("photo=").append(Arrays.toString(_photoList.toArray()));
        b.append("]");

        return b.toString();
    }
}
