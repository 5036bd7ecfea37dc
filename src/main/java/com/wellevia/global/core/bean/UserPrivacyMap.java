/*
 * Holds the privacy-notice payload as Gson-annotated beans that can also be passed between Android
 * components as Parcelables. The payload has three sections: user migration text, platform
 * migration text and an age-agreement form. Every class writes its fields in writeToParcel and
 * reads them back in its Parcel constructor in the same order. Nullable Integer fields travel
 * behind a presence byte, and nested lists go as typed lists rebuilt through each element class's
 * CREATOR. AgeAgreement bundles date limits, age scopes, a country picker and a tree of
 * TextCheckbox items. TextCheckbox adds selection logic: flattenItems turns the tree into a
 * leveled list, and updateCheckedState pushes a click down to descendants and back up through
 * ancestors as tri-state values.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户隐私声明信息
 */
public class UserPrivacyMap implements Parcelable {

    /**
     * 用户转移文本类型
     */
    public static final String TYPE_USER_MIGRATION = "3";

    /**
     * 平台转移文本类型
     */
    public static final String TYPE_PLATFORM_MIGRATION = "4";

    /**
     * 年龄同意类型
     */
    public static final String TYPE_AGE_AGREEMENT = "5";


    /**
     * Each section maps to its own JSON key; a missing key leaves the field null, and the Parcel
     * methods carry that null through unchanged.
     */
    @Expose
    @SerializedName("userMigration")
    private UserMigration userMigration;

    @Expose
    @SerializedName("platformMigration")
    private PlatformMigration platformMigration;

    @Expose
    @SerializedName("ageAgreement")
    private AgeAgreement ageAgreement;



    @Override
    public String toString() {
        return "UserPrivacyMap{" +
                "userMigration=" + userMigration +
                ", platformMigration=" + platformMigration +
                ", ageAgreement=" + ageAgreement +
                '}';
    }

    /**
     * Reads the three sections in exactly the order writeToParcel writes them. Each readParcelable
     * gets the nested class's loader so the class name stored in the parcel can be resolved, and
     * it returns null where null was written.
     */
    protected UserPrivacyMap(Parcel in) {
        userMigration = in.readParcelable(UserMigration.class.getClassLoader());
        platformMigration = in.readParcelable(PlatformMigration.class.getClassLoader());
        ageAgreement = in.readParcelable(AgeAgreement.class.getClassLoader());
    }

    /**
     * Android's unparceling entry point, which every Parcelable must expose under this name; it
     * only delegates to the Parcel constructor, and newArray just allocates an array of nulls.
     */
    public static final Creator<UserPrivacyMap> CREATOR = new Creator<UserPrivacyMap>() {
        @Override
        public UserPrivacyMap createFromParcel(Parcel in) {
            return new UserPrivacyMap(in);
        }

        @Override
        public UserPrivacyMap[] newArray(int size) {
            return new UserPrivacyMap[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each section's class name ahead of its data, which is why the reader
     * needs a class loader; reorder these lines only together with the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userMigration, flags);
        dest.writeParcelable(platformMigration, flags);
        dest.writeParcelable(ageAgreement, flags);
    }

    public AgeAgreement getAgeAgreement() {
        return ageAgreement;
    }

    public PlatformMigration getPlatformMigration() {
        return platformMigration;
    }

    public UserMigration getUserMigration() {
        return userMigration;
    }

    /**
     * Age-agreement form data: date bounds kept as strings, selectable age scopes, a checkbox
     * tree, the country the form starts on and the list of selectable countries.
     */
    public static class AgeAgreement implements Parcelable {

        public static final int TYPE_BIRTHDAY_SELECTOR = 1;
        public static final int TYPE_AGE_EDITOR = 2;
        public static final int TYPE_AGE_SCOPE = 3;
        public static final int TYPE_SINGLE_CHECKBOX = 4;


        /**
         * Kept as the raw strings from the payload; this class neither parses them nor checks
         * their format.
         */
        @Expose
        @SerializedName("defaultDate")
        private String defaultDate;

        @Expose
        @SerializedName("minDate")
        private String minDate;

        /**
         * The lists stay null when absent from the JSON, and writeTypedList with
         * createTypedArrayList keeps that null through a parcel round trip rather than turning it
         * into an empty list.
         */
        @Expose
        @SerializedName("ageScopeList")
        private List<AgeScope> ageScopeList;

        @Expose
        @SerializedName("textCheckboxList")
        private List<TextCheckbox> textCheckboxList;

        @Expose
        @SerializedName("currentCountry")
        private CurrentCountry currentCountry;

        @Expose
        @SerializedName("countryList")
        private List<Country> countryList;



        @Override
        public String toString() {
            return "AgeAgreement{" +
                    "defaultDate='" + defaultDate + '\'' +
                    ", minDate='" + minDate + '\'' +
                    ", ageScopeList=" + ageScopeList +
                    ", textCheckboxList=" + textCheckboxList +
                    ", currentCountry=" + currentCountry +
                    ", countryList=" + countryList +
                    '}';
        }

        /**
         * Field order must mirror writeToParcel exactly: the two strings, the two typed lists, the
         * single country through readParcelable, then the country list.
         */
        protected AgeAgreement(Parcel in) {
            defaultDate = in.readString();
            minDate = in.readString();
            ageScopeList = in.createTypedArrayList(AgeScope.CREATOR);
            textCheckboxList = in.createTypedArrayList(TextCheckbox.CREATOR);
            currentCountry = in.readParcelable(CurrentCountry.class.getClassLoader());
            countryList = in.createTypedArrayList(Country.CREATOR);
        }

        public static final Creator<AgeAgreement> CREATOR = new Creator<AgeAgreement>() {
            @Override
            public AgeAgreement createFromParcel(Parcel in) {
                return new AgeAgreement(in);
            }

            @Override
            public AgeAgreement[] newArray(int size) {
                return new AgeAgreement[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only currentCountry goes through writeParcelable, which stores its class name; the lists
         * use writeTypedList, which stores a count and then each element's own fields, so their
         * elements are rebuilt by a fixed CREATOR.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(defaultDate);
            dest.writeString(minDate);
            dest.writeTypedList(ageScopeList);
            dest.writeTypedList(textCheckboxList);
            dest.writeParcelable(currentCountry, flags);
            dest.writeTypedList(countryList);
        }

        public List<AgeScope> getAgeScopeList() {
            return ageScopeList;
        }

        public List<Country> getCountryList() {
            return countryList;
        }

        public CurrentCountry getCurrentCountry() {
            return currentCountry;
        }

        public String getDefaultDate() {
            return defaultDate;
        }

        public String getMinDate() {
            return minDate;
        }


        public List<TextCheckbox> getTextCheckboxList() {
            return textCheckboxList;
        }

        /**
         * One age scope entry: its display content and an id that may be null.
         */
        public static class AgeScope implements Parcelable {

            @Expose
            @SerializedName("content")
            private String content;

            @Expose
            @SerializedName("id")
            private Integer id;

            /**
             * A leading byte of 0 means the id was null; any other value is followed by the int,
             * matching writeToParcel.
             */
            protected AgeScope(Parcel in) {
                content = in.readString();
                if (in.readByte() == 0) {
                    id = null;
                } else {
                    id = in.readInt();
                }
            }

            @Override
            public String toString() {
                return "AgeScopeList{" +
                        "content='" + content + '\'' +
                        ", id=" + id +
                        '}';
            }

            public static final Creator<AgeScope> CREATOR = new Creator<AgeScope>() {
                @Override
                public AgeScope createFromParcel(Parcel in) {
                    return new AgeScope(in);
                }

                @Override
                public AgeScope[] newArray(int size) {
                    return new AgeScope[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(content);
                // Unboxing a null Integer into writeInt would throw, so a presence byte is written
                // first and the int only when it is 1.
                if (id == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(id);
                }
            }

            public String getContent() {
                return content;
            }

            public Integer getId() {
                return id;
            }
        }

        /**
         * A node in a checkbox tree: each item may hold child items, and state is a tri-state
         * value that parents derive from their children.
         */
        public static class TextCheckbox implements Parcelable {

            @SerializedName("content")
            private String content;

            @SerializedName("id")
            public int id;

            @SerializedName("needCheck")
            public int needCheck;

            /**
             * Starts as an empty list, but the parcel constructor replaces it with whatever
             * createTypedArrayList returns, which is null when a null list was written.
             * flattenItems, setCheckedRecursive and the parent search check for null before
             * walking it.
             */
            @Expose
            @SerializedName("textCheckboxList")
            private List<TextCheckbox> textCheckboxList = new ArrayList<>();

            /**
             * Depth assigned by flattenItems; until then it is 0, or whatever value a parcel
             * carried.
             */
            private int level;

            // 0.未选 1.全选 2.部分选中
            public int state;

            /**
             * Reads fields in writeToParcel order; the child list is rebuilt through this class's
             * own CREATOR, so each nested TextCheckbox runs this constructor in turn, to any
             * depth.
             */
            protected TextCheckbox(Parcel in) {
                content = in.readString();
                id = in.readInt();
                needCheck = in.readInt();
                textCheckboxList = in.createTypedArrayList(CREATOR);
                this.level = in.readInt();
                this.state = in.readInt();
            }

            public static final Creator<TextCheckbox> CREATOR = new Creator<TextCheckbox>() {
                @Override
                public TextCheckbox createFromParcel(Parcel in) {
                    return new TextCheckbox(in);
                }

                @Override
                public TextCheckbox[] newArray(int size) {
                    return new TextCheckbox[size];
                }
            };

            /**
             * Walks the tree depth first in pre-order, writing each node's depth into level and
             * collecting the same node objects, not copies, into a new list. Example, called with
             * level 0 on [A with children B (with child D) and C]: result is A at 0, B at 1, D at
             * 2, C at 1. Because level is stored on the nodes themselves, flattening the same
             * nodes again from another starting level overwrites the earlier values.
             */
            public static List<TextCheckbox> flattenItems(List<TextCheckbox> items, int level) {
                List<TextCheckbox> flatList = new ArrayList<>();
                for (TextCheckbox item : items) {
                    item.level = level;
                    flatList.add(item);
                    // Only a non-null, non-empty child list is recursed into, so a leaf adds just
                    // itself.
                    if (item.getTextCheckboxList() != null && !item.getTextCheckboxList().isEmpty()) {
                        flatList.addAll(flattenItems(item.getTextCheckboxList(), level + 1));
                    }
                }
                return flatList;
            }

            /**
             * Applies a click: the clicked node and all its descendants take isChecked, then each
             * ancestor is recomputed from its children, from the bottom up. The tree is changed in
             * place and the same list is returned. A null or empty list, or a null clicked item,
             * returns items untouched. isChecked is stored as given, so passing 2 marks the whole
             * subtree partial.
             */
            public static List<TextCheckbox> updateCheckedState(List<TextCheckbox> items, TextCheckbox clickedItem, int isChecked) {
                if (items == null || items.isEmpty() || clickedItem == null) {
                    return items;
                }
                // The clicked node's own state must be set first, since the ancestor pass reads it
                // through areAllChildrenChecked.
                clickedItem.setCheckedRecursive(isChecked);
                updateParentCheckedState(items, clickedItem);
                return items;
            }

            private static void updateParentCheckedState(List<TextCheckbox> items, TextCheckbox target) {
                updateParentCheckedState(items, items, target);
            }

            /**
             * Searches items, recursing into subtrees, for the node whose direct child list
             * contains target. contains relies on equals, which this class does not override, so
             * target must be the very object held in the tree. On a match the parent's state is
             * recomputed, and the search restarts from root with that parent as the new target.
             * Each restart climbs one level and costs a full scan of the tree, until a top-level
             * item, which no node contains, ends the climb.
             */
            private static void updateParentCheckedState(List<TextCheckbox> root, List<TextCheckbox> items, TextCheckbox target) {
                for (TextCheckbox item : items) {
                    if (item.getTextCheckboxList() != null && item.getTextCheckboxList().contains(target)) {
                        item.state = item.areAllChildrenChecked();
                        updateParentCheckedState(root, root, item);
                        // With each node present once in the tree, a node has a single parent, so
                        // no other item in this loop can match.
                        break;
                    } else if (item.getTextCheckboxList() != null && !item.getTextCheckboxList().isEmpty()) {
                        // No match at this item: look inside its children. The enclosing loop
                        // still visits the remaining siblings afterwards, which costs time but
                        // finds nothing more.
                        updateParentCheckedState(root, item.getTextCheckboxList(), target);
                    }
                }
            }

            /**
             * Derives this node's state from the stored state of its direct children only, so
             * those children must already be current; the ancestor pass calls it one level at a
             * time from the bottom. Child states other than 0, 1 or 2 are ignored.
             */
            public int areAllChildrenChecked() {
                boolean hasChecked = false;
                boolean hasUnchecked = false;
                for (TextCheckbox item : textCheckboxList) {
                    int state = item.state;
                    if (state == 1) {
                        hasChecked = true;
                    } else if (state == 0) {
                        hasUnchecked = true;
                    } else if (state == 2) {
                        // A partial child settles the answer at once, so later children are not
                        // examined.
                        return 2;
                    }
                }
                // Any child in state 2 makes the parent partial, so one checked child plus one
                // partial child yields 2. Examples: {1,0} gives 2, {0,0} gives 0,
                // {1,1} gives 1, and an empty child list gives 1.
                return hasUnchecked ? (hasChecked ? 2 : 0) : 1;
            }


            @Override
            public String toString() {
                return "TextCheckboxList{" +
                        "state='" + state + '\'' +
                        "content='" + content + '\'' +
                        ", textCheckboxList=" + textCheckboxList +
                        '}';
            }

            /**
             * Writes level and state as well as the payload fields, so a tree passed through a
             * parcel keeps its flattened depths and its selection.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(content);
                dest.writeInt(id);
                dest.writeInt(needCheck);
                dest.writeTypedList(textCheckboxList);
                dest.writeInt(level);
                dest.writeInt(state);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Sets this node and every descendant to the same state, depth first; a null child
             * list ends the descent at that node.
             */
            public void setCheckedRecursive(int state) {
                this.state = state;
                if (textCheckboxList != null) {
                    for (TextCheckbox item : textCheckboxList) {
                        item.setCheckedRecursive(state);
                    }
                }
            }

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }

            public int getLevel() {
                return level;
            }

            public int getState() {
                return state;
            }

            public List<TextCheckbox> getTextCheckboxList() {
                return textCheckboxList;
            }
        }

        /**
         * The country the form starts on: an optional numeric type plus code and name, with type
         * written behind a presence byte like the Integer ids.
         */
        public static class CurrentCountry implements Parcelable {

            @Expose
            @SerializedName("type")
            private Integer type;

            @Expose
            @SerializedName("countryCode")
            private String countryCode;

            @Expose
            @SerializedName("countryName")
            private String countryName;


            protected CurrentCountry(Parcel in) {
                if (in.readByte() == 0) {
                    type = null;
                } else {
                    type = in.readInt();
                }
                countryCode = in.readString();
                countryName = in.readString();
            }

            @Override
            public String toString() {
                return "CurrentCountry{" +
                        "type=" + type +
                        ", countryCode='" + countryCode + '\'' +
                        ", countryName='" + countryName + '\'' +
                        '}';
            }

            public static final Creator<CurrentCountry> CREATOR = new Creator<CurrentCountry>() {
                @Override
                public CurrentCountry createFromParcel(Parcel in) {
                    return new CurrentCountry(in);
                }

                @Override
                public CurrentCountry[] newArray(int size) {
                    return new CurrentCountry[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                if (type == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(type);
                }
                dest.writeString(countryCode);
                dest.writeString(countryName);
            }

            public String getCountryCode() {
                return countryCode;
            }

            public String getCountryName() {
                return countryName;
            }

            public Integer getType() {
                return type;
            }
        }

        /**
         * One selectable country, code and name only; writeString and readString carry either one
         * through a parcel even when null.
         */
        public static class Country implements Parcelable {
            @SerializedName("countryCode")
            private String countryCode;

            @SerializedName("countryName")
            private String countryName;



            @Override
            public String toString() {
                return "CountryList{" +
                        "countryCode='" + countryCode + '\'' +
                        ", countryName='" + countryName + '\'' +
                        '}';
            }

            protected Country(Parcel in) {
                countryCode = in.readString();
                countryName = in.readString();
            }

            public static final Creator<Country> CREATOR = new Creator<Country>() {
                @Override
                public Country createFromParcel(Parcel in) {
                    return new Country(in);
                }

                @Override
                public Country[] newArray(int size) {
                    return new Country[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(countryCode);
                dest.writeString(countryName);
            }

            public String getCountryCode() {
                return countryCode;
            }

            public String getCountryName() {
                return countryName;
            }
        }


    }


    /**
     * Text and optional id of the user migration notice. Unlike the form classes it has setters,
     * so content and id can be changed after parsing, and a null id survives parceling through the
     * presence byte.
     */
    public static class UserMigration implements Parcelable {

        @Expose
        @SerializedName("content")
        private String content;

        @Expose
        @SerializedName("id")
        private Integer id;

        @Override
        public String toString() {
            return "UserMigration{" +
                    "content='" + content + '\'' +
                    ", id=" + id +
                    '}';
        }

        /**
         * Reads content, then a presence byte; 0 restores a null id, and any other value is
         * followed by the int.
         */
        protected UserMigration(Parcel in) {
            content = in.readString();
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
        }

        public static final Creator<UserMigration> CREATOR = new Creator<UserMigration>() {
            @Override
            public UserMigration createFromParcel(Parcel in) {
                return new UserMigration(in);
            }

            @Override
            public UserMigration[] newArray(int size) {
                return new UserMigration[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
        }

        public String getContent() {
            return content;
        }

        public Integer getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }

    /**
     * Same shape, setters and parcel layout as UserMigration, but as a separate class it is
     * written under its own class name by writeParcelable in UserPrivacyMap.
     */
    public static class PlatformMigration implements Parcelable {
        @SerializedName("content")
        private String content;
        @SerializedName("id")
        private Integer id;

        @Override
        public String toString() {
            return "PlatformMigration{" +
                    "content='" + content + '\'' +
                    ", id=" + id +
                    '}';
        }

        protected PlatformMigration(Parcel in) {
            content = in.readString();
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
        }

        public static final Creator<PlatformMigration> CREATOR = new Creator<PlatformMigration>() {
            @Override
            public PlatformMigration createFromParcel(Parcel in) {
                return new PlatformMigration(in);
            }

            @Override
            public PlatformMigration[] newArray(int size) {
                return new PlatformMigration[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
        }

        public String getContent() {
            return content;
        }

        public Integer getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }
}
