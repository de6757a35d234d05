/*
 * Describes one downloadable patch: where to fetch it, its expected size and checksum, which ROM
 * and patch versions it depends on, and whether a reboot follows. Every field is a plain value
 * that is set and read through accessors with no checks.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class HotFixItem implements Serializable {
    private String id;
    private String fileName;
    private String title;// 标题
    private String description;// 升级描述
    private String downloadUrl;// 下载路径
    /**
     * Kept as the raw string; this class neither computes nor compares any checksum.
     */
    private String md5SumCode;// md5校验和
    /**
     * Primitive long, so an unset size reads as 0, which cannot be told apart from a real
     * zero-byte file.
     */
    private long fileSize;// 文件大小
    private String securityCode;// 安全码
    private String romVersion;//ROM版本号
    /**
     * Text only; this class makes no version comparison against romVersion.
     */
    private String patchDependencyVersion;//补丁依赖版本
    /**
     * Stored as text, not boolean, so callers must compare the string value themselves; nothing
     * here parses it.
     */
    private String needReboot;//是否立即重启
    private String tip;//补丁同步说明
    /**
     * Kept as the raw string with no parsing, so its format is whatever the source sends.
     */
    private String releaseTime;//发布时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5SumCode() {
        return md5SumCode;
    }

    public void setMd5SumCode(String md5SumCode) {
        this.md5SumCode = md5SumCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getPatchDependencyVersion() {
        return patchDependencyVersion;
    }

    public void setPatchDependencyVersion(String patchDependencyVersion) {
        this.patchDependencyVersion = patchDependencyVersion;
    }

    public String getNeedReboot() {
        return needReboot;
    }

    public void setNeedReboot(String needReboot) {
        this.needReboot = needReboot;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
}
