/*
 * Plain data holder for one parsed response. It has a top-level object with a boolean flag, two
 * strings, an image string list and a nested group entity, plus two differently shaped SKU
 * collections. Each class only stores values through setters and returns them through getters,
 * with no checks, copies or derived values, so a parser that fills objects through setters can
 * populate the whole tree. SkuEntity nests lists of GoodSkuLsEntity, while SkuListEntity is a flat
 * record that carries a count, a price and an id for each entry.
 */
package com.ixvivik.jiatinggou.liu.beans;

import java.util.List;

public class CoudanResult
{

    /**
     * Primitive fields start as false or 0 until a setter runs; object and list fields start as
     * null, and nothing here replaces null with an empty value.
     */
    private boolean collect;
    private String goodDetail;
    private GroupGoodEntity groupGood;
    private String tips;
    private List<String> goodShowImg;
    private List<SkuEntity> sku;
    private List<SkuListEntity> skuList;

    public void setCollect(boolean collect)
    {
        this.collect = collect;
    }

    public void setGoodDetail(String goodDetail)
    {
        this.goodDetail = goodDetail;
    }

    public void setGroupGood(GroupGoodEntity groupGood)
    {
        this.groupGood = groupGood;
    }

    public void setTips(String tips)
    {
        this.tips = tips;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getGoodShowImg; the same holds for setSku and setSkuList.
     */
    public void setGoodShowImg(List<String> goodShowImg)
    {
        this.goodShowImg = goodShowImg;
    }

    public void setSku(List<SkuEntity> sku)
    {
        this.sku = sku;
    }

    public void setSkuList(List<SkuListEntity> skuList)
    {
        this.skuList = skuList;
    }

    public boolean isCollect()
    {
        return collect;
    }

    public String getGoodDetail()
    {
        return goodDetail;
    }

    public GroupGoodEntity getGroupGood()
    {
        return groupGood;
    }

    public String getTips()
    {
        return tips;
    }

    public List<String> getGoodShowImg()
    {
        return goodShowImg;
    }

    public List<SkuEntity> getSku()
    {
        return sku;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * object's state; it is null when never set.
     */
    public List<SkuListEntity> getSkuList()
    {
        return skuList;
    }

    /**
     * Flat SKU record holding a name, an int count, a double price and an int id, with no link to
     * the grouped SkuEntity tree beyond the shared firstSkuName field name.
     */
    public static class SkuListEntity
    {
        private String firstSkuName;
        private int count;
        private double price;
        private int goodSkuId;

        public void setFirstSkuName(String firstSkuName)
        {
            this.firstSkuName = firstSkuName;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        public void setPrice(double price)
        {
            this.price = price;
        }

        public void setGoodSkuId(int goodSkuId)
        {
            this.goodSkuId = goodSkuId;
        }

        public String getFirstSkuName()
        {
            return firstSkuName;
        }

        public int getCount()
        {
            return count;
        }

        public double getPrice()
        {
            return price;
        }

        public int getGoodSkuId()
        {
            return goodSkuId;
        }
    }

    /**
     * Prices here use two types: currentPrice is a double, while actPrice and deposit are ints, so
     * only currentPrice can keep a fractional value.
     */
    public static class GroupGoodEntity
    {
        /**
         * endTime and endTime2 are two independent strings, and setting one never changes the
         * other.
         */
        private String endTime,endTime2;
        private double currentPrice;
        private int restrictAmount;
        private String name;
        private int actPrice;
        private String startTime;
        private int goodId;
        private int deposit;
        private String goodImg;
        private int actId;

        public String getEndTime2() {
            return endTime2;
        }

        public void setEndTime2(String endTime2) {
            this.endTime2 = endTime2;
        }

        public void setActId(int actId)
        {
            this.actId = actId;
        }

        public void setActPrice(int actPrice)
        {
            this.actPrice = actPrice;
        }

        public void setCurrentPrice(double currentPrice)
        {
            this.currentPrice = currentPrice;
        }

        public void setDeposit(int deposit)
        {
            this.deposit = deposit;
        }

        public void setEndTime(String endTime)
        {
            this.endTime = endTime;
        }

        public void setGoodId(int goodId)
        {
            this.goodId = goodId;
        }

        public void setGoodImg(String goodImg)
        {
            this.goodImg = goodImg;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setRestrictAmount(int restrictAmount)
        {
            this.restrictAmount = restrictAmount;
        }

        public void setStartTime(String startTime)
        {
            this.startTime = startTime;
        }

        public int getActId()
        {
            return actId;
        }

        public int getActPrice()
        {
            return actPrice;
        }

        public double getCurrentPrice()
        {
            return currentPrice;
        }

        public int getDeposit()
        {
            return deposit;
        }

        public String getEndTime()
        {
            return endTime;
        }

        public int getGoodId()
        {
            return goodId;
        }

        public String getGoodImg()
        {
            return goodImg;
        }

        public String getName()
        {
            return name;
        }

        public int getRestrictAmount()
        {
            return restrictAmount;
        }

        public String getStartTime()
        {
            return startTime;
        }
    }

    /**
     * Two-level grouping: each SkuEntity has its own firstSkuName and a list of GoodSkuLsEntity
     * children, and each child again holds only a firstSkuName string.
     */
    public static class SkuEntity
    {
        private String firstSkuName;
        private List<GoodSkuLsEntity> goodSkuLs;

        public void setFirstSkuName(String firstSkuName)
        {
            this.firstSkuName = firstSkuName;
        }

        public void setGoodSkuLs(List<GoodSkuLsEntity> goodSkuLs)
        {
            this.goodSkuLs = goodSkuLs;
        }

        public String getFirstSkuName()
        {
            return firstSkuName;
        }

        public List<GoodSkuLsEntity> getGoodSkuLs()
        {
            return goodSkuLs;
        }

        /**
         * Static nested class, so instances need no enclosing SkuEntity and can be created on
         * their own by a parser.
         */
        public static class GoodSkuLsEntity
        {
            private String firstSkuName;

            public void setFirstSkuName(String firstSkuName)
            {
                this.firstSkuName = firstSkuName;
            }

            public String getFirstSkuName()
            {
                return firstSkuName;
            }
        }
    }
}
