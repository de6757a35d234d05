/*
 * Result of a firmware upgrade check: whether a newer router firmware exists and, per the field
 * notes, its size, SHA-1 checksum, download URL, version, file name and release notes, plus a
 * securityCode. Every field is a plain property with no validation, so primitives default to 0 and
 * false and references to null.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.List;

public class CheckRouterUpgradeResponseMsgModelBean implements Serializable {
    /**
     * A long, so file sizes beyond the int range still fit.
     */
    private long fileSize; //路由器固件大小
    private String sha1SumCode; //路由器固件sha1校验码
    /**
     * Defaults to false, so a reply that never sets it reads as no new version.
     */
    private boolean hasNewVersion; //是否有新固件版本
    private String downloadUrl; //路由器固件下载地址
    /**
     * Null until setVersionNoteList is called; the getter hands back the stored list itself, so
     * changes to it show up here.
     */
    private List<CheckRouterUpgradeResponseMsgModelVersionNoteBean> versionNoteList; //新版本信息列表

    private String romVersion; //路由器固件版本
    private String fileName;//路由器固件的文件名称
    private String securityCode;
    
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSha1SumCode() {
        return sha1SumCode;
    }

    public void setSha1SumCode(String sha1SumCode) {
        this.sha1SumCode = sha1SumCode;
    }

    /**
     * The boolean getter keeps the is prefix in front of the field name, giving isHasNewVersion.
     */
    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<CheckRouterUpgradeResponseMsgModelVersionNoteBean> getVersionNoteList() {
        return versionNoteList;
    }

    public void setVersionNoteList(List<CheckRouterUpgradeResponseMsgModelVersionNoteBean> versionNoteList) {
        this.versionNoteList = versionNoteList;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
    
}
