/*
 * Page side of the native bridge (browser.FeatureConfig.getInjects puts it ahead of the feature
 * stubs). Each stub of taltevo$module['<feature>'] calls taltevoAndroidBridge; a call that answers
 * later takes (arg, success, error): success gets every answer (its "status" is 0 on success,
 * -1 on failure, -3 on cancel), error gets the error object of a failed launch.
 */
(function () {
    var callbacks = {};
    var nextId = 1;

    window.taltevo$module = window.taltevo$module || {};

    window.taltevo$callback = {
        on: function (id, ret, err, gc) {
            var cb = callbacks[id];
            if (!cb) {
                return;
            }
            if (err !== undefined) {
                if (typeof cb.error === 'function') {
                    cb.error(err, ret);
                }
            } else if (typeof cb.success === 'function') {
                cb.success(ret);
            }
            if (gc) {
                delete callbacks[id];
            }
        },
        gc: function (id) {
            delete callbacks[id];
        }
    };

    window.taltevo$proxy = function (args) {
        var arg = args.length > 0 && args[0] !== undefined && args[0] !== null ? args[0] : {};
        var success = args.length > 1 ? args[1] : null;
        var error = args.length > 2 ? args[2] : null;
        var id = 0;
        if (typeof success === 'function' || typeof error === 'function') {
            id = nextId++;
            callbacks[id] = {success: success, error: error};
        }
        return JSON.stringify({cbId: id, arg: arg});
    };

    var taltevo = window.taltevo || {};
    taltevo.string2json = function (text) {
        try {
            return JSON.parse(text);
        } catch (e) {
            return text;
        }
    };
    /* taltevo.call('android.api.basic', 'getAppInfo', {}, function (ret) {...}) */
    taltevo.call = function (feature, method) {
        var module = window.taltevo$module[feature];
        if (!module || typeof module[method] !== 'function') {
            throw new Error('no native ' + feature + '.' + method);
        }
        return module[method].apply(module, Array.prototype.slice.call(arguments, 2));
    };
    window.taltevo = taltevo;
})();
